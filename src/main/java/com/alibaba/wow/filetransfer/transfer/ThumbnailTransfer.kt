/*
 * Keeps a single shared record of thumbnails coming from the connected device and publishes it to
 * TransferStateManager. pause() resolves the save directory and registers the file-channel
 * callbacks and the gallery-namespace command observer, and resume() removes them. cancel(reason)
 * then asks either the device cache or the origin for thumbnails. Cache replies are checked
 * against the local directory and fall back to the origin on any mismatch, gallery command 5
 * replies carry the file count, and file receive callbacks update counters and the name list.
 * pause() should run first, because with an empty save path no observers are registered and cache
 * replies are ignored.
 */
package com.alibaba.wow.filetransfer.transfer

import android.text.TextUtils
import com.alibaba.fastjson2.JSON
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IGMACommandObserve
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.agentRuntime.feature.AgentFeatureInfo
import com.alibaba.wow.commonservice.gma.GMAMessageData
import com.alibaba.wow.commonservice.gma.GMARawData
import com.alibaba.wow.commonservice.gma.TrivialCallback
import com.alibaba.wow.commonservice.gma.TrivialError
import com.alibaba.wow.filetransfer.FileTransferManager
import com.alibaba.wow.filetransfer.TransferStateManager
import com.alibaba.wow.filetransfer.data.FileToTransferDataCacheResponse
import com.alibaba.wow.filetransfer.data.FileToTransferResponse
import com.alibaba.wow.filetransfer.data.RemoteFileTransferData
import com.alibaba.wow.filetransfer.data.ThumbnailRequestData
import com.alibaba.wow.filetransfer.data.ThumbnailTransferContext
import com.alibaba.wow.filetransfer.data.TransferState
import com.alibaba.wow.filetransfer.utils.ThumbnailTraceId
import com.alibaba.wow.filetransfer.utils.WowLog
import java.io.File

/**
 * 缩略图请求和传输
 **/
class ThumbnailTransfer private constructor() : BaseTransfer(), IThumbnailTransfer {
    companion object {
        private const val TAG = "ThumbnailTransfer"

        private const val CONSTANT_ONE = 1.toByte()

        /**
         * The constructor is private, so getInstance() is the only way to get the object, and
         * SYNCHRONIZED lazy creation yields one instance even when first called from several
         * threads.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ThumbnailTransfer() }

        fun getInstance(): ThumbnailTransfer {
            return instanceLazy.value
        }
    }

    /**
     * The snapshot handed to TransferStateManager; handleResponse and handleOnReceiveStart create
     * it only when it is null, handleCacheResponse always replaces it, and clearThumbnailCacheData
     * sets it back to null.
     */
    @Volatile
    private var remoteFileTransferData: RemoteFileTransferData? = null

    /** 文件总数 */
    @Volatile
    private var totalFileCount = 0

    /** 上报来源，对应 ReporterId */
    @Volatile
    private var reporterId = 0

    /** 缩略图总数 */
    @Volatile
    private var thumbnailCount = 0

    /** 当前的index */
    @Volatile
    private var thumbnailIndex = 0

    /** 文件总数是否已经知道了 */
    @Volatile
    private var fileCountKnown = false

    /**
     * Set in onReceiveStart and read only to log the receive duration in onReceiveComplete.
     */
    private var transferStartTime = 0L

    /**
     * Starts empty and is filled by pause(); while it is null or empty no observers are registered
     * and handleCacheResponse returns without doing anything.
     */
    private var thumbnailSavePath: String? = ""

    /**
     * These ids are compared with reporterId taken from the transfer context; any other value is
     * only logged when a file completes.
     */
    enum class ReporterId(val id: Int) {
        CAMERA (1),
        GALLERY (2)
    }

    /**
     * Registered in pause() on two channels with the save path as the destination; only the
     * receive callbacks and onError change state, and the send callbacks only log.
     */
    private val trivialCallback = object : TrivialCallback {
        override fun onError(tid: Int, error: TrivialError?) {
            super.onError(tid, error)
            WowLog.e(TAG, "onError: tid:$tid error:$error")
            handleOnError()
        }

        override fun onReceiveComplete(tid: Int, destPath: String) {
            super.onReceiveComplete(tid, destPath)
            WowLog.i(TAG, "onReceiveComplete: tid:$tid destPath:$destPath cost:${(System.currentTimeMillis() - transferStartTime)}")
            // Parse or file errors are caught and logged here so they do not escape into the
            // transport that invoked the callback.
            try {
                handleOnReceiveComplete(destPath)
            } catch (e: Exception) {
                e.printStackTrace()
                WowLog.e(TAG, "onReceiveComplete: handleOnReceiveComplete error:$e")
            }
        }

        override fun onReceiveStart(tid: Int, destPath: String, context: String?) {
            super.onReceiveStart(tid, destPath, context)
            WowLog.i(TAG, "onReceiveStart: tid:$tid destPath:$destPath context:$context")
            // The start time is recorded before the context is parsed, so a duration is still
            // logged when parsing fails.
            transferStartTime = System.currentTimeMillis()
            try {
                handleOnReceiveStart(context)
            } catch (e: Exception) {
                e.printStackTrace()
                WowLog.e(TAG, "onReceiveStart: handleOnReceiveStart error:$e")
            }
        }

        override fun onSendComplete(tid: Int, filePath: String) {
            super.onSendComplete(tid, filePath)
            WowLog.logger.d(TAG, "onSendComplete: tid:$tid filePath:$filePath")
        }

        override fun onSendStart(tid: Int, filePath: String, context: String?) {
            super.onSendStart(tid, filePath, context)
            WowLog.logger.d(TAG, "onSendStart: tid:$tid filePath:$filePath context:$context")
        }
    }

    /**
     * A successful reply is processed as an IO job through postJobIO, while a failure falls
     * straight back to the origin request on the calling thread.
     */
    private val cacheResponseCallback = object : IResponseCallback<Byte?> {
        override fun onSuccess(data: CommandInfo<Byte?>?) {
            WowLog.i(TAG, "requestThumbnailFileFromCacheResponseCallback onSuccess: $data")
            postJobIO {
                handleCacheResponse(data)
            }
        }

        override fun onFail() {
            WowLog.e(TAG, "requestThumbnailFileFromCacheResponseCallback onFail")
            requestThumbnailFileFromOrigin("requestThumbnailFileFromCache failed, just request from origin")
        }
    }

    // 监听PDU消息
    private val commandObserver = IGMACommandObserve {
        // Every command in the registered namespace arrives here, and onGmaCommand keeps only
        // command 5.
        onGmaCommand(it)
    }

    /**
     * When fileCount is positive the count becomes known, a record is created only if none exists,
     * and TRANSFER_AWARE is published. An existing record keeps its own total and names, so for
     * example a reply of 12 files does not overwrite a record already built from a previous
     * transfer. A count of zero or less publishes TRANSFER_CANCEL with an empty placeholder record
     * and leaves remoteFileTransferData unchanged.
     */
    private fun handleResponse(responseData: String) {
        val response = JSON.parseObject(responseData, FileToTransferResponse::class.java)
        WowLog.i(TAG, "handleResponse: $response  isKnownFileCount:$fileCountKnown")
        if (response.fileCount > 0) {
            fileCountKnown = true
            if (remoteFileTransferData == null) {
                remoteFileTransferData = RemoteFileTransferData(RuntimeAPI.getDeviceInfo().deviceName, TransferState.TRANSFER_AWARE.value, thumbnailSavePath, response.fileCount, 0, 0)
            }
            TransferStateManager.instance.setTransferState(
                TransferState.TRANSFER_AWARE, "gallery response ${response.fileCount} files", remoteFileTransferData!!
            )
            WowLog.i(TAG, "onGMACommand refresh file import popView : mRemoteFileTransferData: $remoteFileTransferData")
        } else {
            WowLog.logger.w(TAG, "handleResponse: fileCount is ${response.fileCount} set to TRANSFER_CANCEL state!")
            TransferStateManager.instance.setTransferState(
                TransferState.TRANSFER_CANCEL, "gallery response NONE files", RemoteFileTransferData("", TransferState.TRANSFER_CANCEL.value, "", 0, 0, 0))
        }
    }

    private fun requestThumbnailFileFromCache(reason: String) {
        // Both request paths share this gate, so while the state manager refuses a refresh no
        // request is sent at all.
        if (!TransferStateManager.instance.canRefreshTransferData()) {
            WowLog.logger.w(TAG, "requestThumbnailFileFromCache: canRefreshTransferData is false")
            return
        }
        var content = ""
        try {
            // Each cache request gets a fresh trace id, and the reason travels with it in the JSON
            // payload.
            ThumbnailTraceId.refreshTraceId()
            val requestData = ThumbnailRequestData(ThumbnailTraceId.getTraceId(), "requestThumbnail", reason)

            content = JSON.toJSONString(requestData)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // If serialization failed, content stays as its initial value and the command is still
        // sent; the reply goes to cacheResponseCallback.
        val commandInfo = CommandInfo<Byte?>()
        commandInfo.dataType = CommandInfo.GMA_DATA_TYPE.RAW_DATA
        commandInfo.commandType = CommandInfo.COMMAND_TYPE.GMA_TYPE
        commandInfo.requestType = 0
        commandInfo.namespace = 25.toByte()
        commandInfo.command = 6.toByte()
        commandInfo.data = content
        WowLog.logger.d(TAG, "requestThumbnailFileFromCache commandInfo: $commandInfo")
        RuntimeAPI.sendGMACommand(commandInfo, cacheResponseCallback)
    }

    private fun requestThumbnailFileFromOrigin(reason: String) {
        WowLog.i(TAG, "requestThumbnailFileFromOrigin: reason:$reason")
        if (!TransferStateManager.instance.canRefreshTransferData()) {
            WowLog.logger.w(TAG, "readThumbnailFile: canRefreshTransferData is false")
            return
        }
        // No callback is passed, so any answer can only come back through the command observer and
        // the trivial callbacks registered in pause().
        val msgData = GMAMessageData(
            GMAMessageData.GMAPDURequestType.REQUEST,
            GMAMessageData.GMAPDUNameSpace.GALLERY_NAMESPACE,
            1.toByte(),
            "{\"status\":1}"
        )
        msgData.channelId = GMARawData.GMAPDUChannelId.MESSAGE_TELAY
        WowLog.i(TAG, "readThumbnailFile: $msgData")
        gmaClient.sendCommand(msgData, null)
    }

    /**
     * A null payload does nothing, a parse exception falls back to the origin, and a count of 0 or
     * below other than -1 is only logged. With a positive count, every cached name must exist in
     * the local directory. For example, cached names a, b, c against local files a, b trigger an
     * origin request because c is missing, while local files a, b, c, d accept the cache with
     * three names.
     */
    private fun handleCacheResponse(data: CommandInfo<Byte?>?) {
        if (thumbnailSavePath == null || thumbnailSavePath!!.isEmpty()) {
            WowLog.e(TAG, "requestThumbnailFileFromCacheResponseCallback thumbnailSavePath is null !!!")
            return
        }
        if (data?.data != null) {
            try {

                val response = JSON.parseObject(data.data, FileToTransferDataCacheResponse::class.java)
                WowLog.i(TAG, "requestThumbnailFileFromCacheResponseCallback response: $response")
                if (response.fileCount == -1) {
                    requestThumbnailFileFromOrigin("2800 cache data error, fileCount = -1")
                } else if (response.fileCount > 0) {
                    // 判断手机的缓存文件是否是最新的
                    val list = File(thumbnailSavePath!!).list()
                    if (list == null || list.isEmpty()) {
                        WowLog.logger.w(TAG, "requestThumbnailFileFromCacheResponseCallback onSuccess: phone local cache files is null")
                        requestThumbnailFileFromOrigin("phone local thumbnail cache files is null")
                        return
                    } else {
                        response.thumbnailNameList.forEach {
                            if (!list.contains(it)) {
                                requestThumbnailFileFromOrigin("phone local thumbnail cache files not contain $it")
                                // This return leaves handleCacheResponse itself (a non-local
                                // return from the inline forEach), so at most one origin request
                                // is sent per reply and no record is built.
                                return
                            }
                        }
                    }

                    // Unlike handleResponse, this always replaces any existing record, so names
                    // gathered earlier are discarded in favour of the cached list.
                    remoteFileTransferData = RemoteFileTransferData(
                        RuntimeAPI.getDeviceInfo().deviceName, TransferState.TRANSFER_AWARE.value, thumbnailSavePath, response.fileCount, 0, 0
                    )

                    response.thumbnailNameList.forEach {
                        if (list.contains(it))
                            remoteFileTransferData?.addThumbnailFileName(it, "requestThumbnailFileFromCacheResponseCallback onSuccess")
                    }
                    // The non-null assertion holds because the record was assigned just above on
                    // this thread.
                    TransferStateManager.instance.setTransferState(TransferState.TRANSFER_AWARE, "use 2800 cache thumbnail file", remoteFileTransferData!!)
                    WowLog.i(TAG, "requestThumbnailFileFromCacheResponseCallback onSuccess: phone local thumbnail cache files is latest, SKIP refresh from AR1! \n mRemoteFileTransferData: $remoteFileTransferData")
                } else {
                    WowLog.logger.d(TAG, "requestThumbnailFileFromCacheResponseCallback onSuccess: fileCount is ${response.fileCount} ignore!")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                WowLog.e(TAG, "requestThumbnailFileFromCacheResponseCallback onSuccess exec data error:$e")
                requestThumbnailFileFromOrigin("requestThumbnailFileFromCacheResponseCallback onSuccess exec data error")
            }
        }
    }

    private fun onGmaCommand(info: CommandInfo<*>) {
        // Only gallery-namespace commands with command byte 5 are handled; parse errors in
        // handleResponse are logged and swallowed so the observer keeps working.
        if (info.namespace != null && info.namespace == GMAMessageData.GMAPDUNameSpace.GALLERY_NAMESPACE.value()
            && info.command != null && info.command == 5.toByte()
        ) {
            WowLog.logger.d(TAG, "onGMACommand: $info isKnownFileCount:$fileCountKnown  mRemoteFileTransferData: $remoteFileTransferData")
            try {
                handleResponse(info.data)
            } catch (e: Exception) {
                e.printStackTrace()
                WowLog.e(TAG, "onGMACommand: handleResponse error:$e")
            }
        }
    }

    /**
     * After a transfer error the existing record is republished as TRANSFER_AWARE, but only when a
     * positive count has been seen and a record exists; otherwise the error has no effect on
     * state.
     */
    private fun handleOnError() {
        WowLog.logger.d(TAG, "handleOnError: isKnownFileCount:$fileCountKnown  mRemoteFileTransferData: $remoteFileTransferData")
        if (fileCountKnown && remoteFileTransferData != null) {
            TransferStateManager.instance.setTransferState(TransferState.TRANSFER_AWARE, "trivialCallback onError", remoteFileTransferData!!)
        }
    }

    /**
     * Requires a record created by an earlier start, response or cache reply. The name is added
     * only if destPath is an existing regular file. Gallery files are added without publishing,
     * while each camera file is added and TRANSFER_AWARE is published immediately. Other reporter
     * ids add nothing.
     */
    private fun handleOnReceiveComplete(destPath: String) {
        if (remoteFileTransferData != null) {
            val file = File(destPath)
            if (file.exists() && file.isFile) {
                if (reporterId == ReporterId.GALLERY.id) {
                    remoteFileTransferData?.addThumbnailFileName(file.name, "handleOnReceiveComplete, gallery reported new file: ${file.name}")
                } else if (reporterId == ReporterId.CAMERA.id) {
                    remoteFileTransferData?.addThumbnailFileName(file.name, "handleOnReceiveComplete, camera reported new file: ${file.name}")

                    TransferStateManager.instance
                        .setTransferState(TransferState.TRANSFER_AWARE, " camera reported new file: ${file.name}", remoteFileTransferData!!)
                } else {
                    WowLog.logger.d(TAG, "onReceiveComplete: invalid reporterId: $reporterId")
                }
            }
            // Evaluated only for the log line; for example, thumbnailCount 5 and index 4 give
            // true.
            val isLastThumbnail = thumbnailIndex == thumbnailCount - 1

            WowLog.logger.d(
                TAG,
                "handleOnReceiveComplete: mReporterId:$reporterId isLastThumbnail:$isLastThumbnail" +
                        " mThumbnailIndex: $thumbnailIndex mThumbnailCount: $thumbnailCount mRemoteFileTransferData: $remoteFileTransferData"
            )
        } else {
            WowLog.e(TAG, "handleOnReceiveComplete: mRemoteFileTransferData is null")
        }
    }

    /**
     * Copies reporter, counts and index from the JSON context into the fields; a positive count
     * sets fileCountKnown, which nothing here resets except clearThumbnailCacheData. An empty
     * context leaves every field at its previous value, and a malformed one throws to the try
     * block in onReceiveStart.
     */
    private fun handleOnReceiveStart(context: String?) {
        if (!TextUtils.isEmpty(context)) {
            val transferContext = JSON.parseObject(context, ThumbnailTransferContext::class.java)
            WowLog.logger.d(TAG, "onReceiveStart: transferContext: $transferContext")
            reporterId = transferContext.reporterId
            totalFileCount = transferContext.fileCount
            thumbnailCount = transferContext.thumbnailCount
            thumbnailIndex = transferContext.index
            if (totalFileCount > 0) {
                fileCountKnown = true
            }
            if (remoteFileTransferData == null) {
                remoteFileTransferData = RemoteFileTransferData(
                    RuntimeAPI.getDeviceInfo().deviceName, TransferState.TRANSFER_AWARE.value, thumbnailSavePath, totalFileCount, 0, 0
                )
            } else {
                // An existing record keeps its names but takes the new total and the current
                // device name.
                remoteFileTransferData?.totalFileCount = totalFileCount
                remoteFileTransferData?.currentDevice = RuntimeAPI.getDeviceInfo().deviceName

                if (reporterId == ReporterId.GALLERY.id) {
                    // Index 0 from the gallery marks the first file of a new batch, so the name
                    // list is cleared and rebuilt as the batch's files complete.
                    if (thumbnailIndex == 0) {
                        remoteFileTransferData?.clearThumbnailNameList("handleOnReceiveStart, gallery reported new & first file: ${transferContext.fileName}")
                    }
                }
            }
        } else {
            WowLog.e(TAG, "onReceiveStart: context is null")
        }
    }


    /**
     * 外部入口，请求缩略图传输
     */
    override fun cancel(reason: String) {
        WowLog.i(TAG, "requestThumbnailFile: reason:$reason SWITCH_REQUEST_THUMBNAIL_FROM_CACHE_FIRST: true")
        // The cache path is used only when the ThumbnailInfoCache feature exists, is enabled and
        // is marked compatible; in every other case, including a null feature, the origin is asked
        // directly.
        val feature = RuntimeAPI.getDeviceFeature("ThumbnailInfoCache")
        val glassHasFeature =
            feature != null && feature.enable == AgentFeatureInfo.FeatureEnable.YES && feature.compatibleFromOther == AgentFeatureInfo.FeatureCompatible.YES
        WowLog.i(TAG, "requestThumbnailFile: glassHasFeature:$glassHasFeature feature: $feature")
        if (glassHasFeature) { // 如果眼镜支持2800 优先询问2800
            requestThumbnailFileFromCache(reason)
        } else {
            requestThumbnailFileFromOrigin(reason)
        }
    }

    override fun pause() {
        // The path is refreshed on every call, and a null or empty result skips all registration,
        // so no files or gallery commands are observed until a later call succeeds.
        thumbnailSavePath = FileTransferManager.instance.refreshAndGetThumbnailSavePath()
        if (thumbnailSavePath == null || thumbnailSavePath!!.isEmpty()) {
            WowLog.e(TAG, "addTrivialObserver thumbnailSavePath is null !!!")
        } else {
            gmaClient.addTrivialObserver(
                GMARawData.GMAPDUChannelId.SNAPSHOT_PIC_TRANS, thumbnailSavePath!!, trivialCallback
            )
            gmaClient.addTrivialObserver(
                GMARawData.GMAPDUChannelId.AR1_GALLERY_TO_APP, thumbnailSavePath!!, trivialCallback
            )
            // 注册监听消息
            RuntimeAPI.registerGMACommandObserve(
                GMAMessageData.GMAPDUNameSpace.GALLERY_NAMESPACE.value(), commandObserver
            )
        }
    }

    override fun resume() {
        // Removes both channel observers and the command observer; the counters, the record and
        // the save path are left as they are.
        gmaClient.removeTrivialObserver(GMARawData.GMAPDUChannelId.SNAPSHOT_PIC_TRANS)
        gmaClient.removeTrivialObserver(GMARawData.GMAPDUChannelId.AR1_GALLERY_TO_APP)
        RuntimeAPI.unregisterGMACommandObserve(GMAMessageData.GMAPDUNameSpace.GALLERY_NAMESPACE.value(), commandObserver)
    }

    /**
     * 清空当前缓存数据
     */
    fun clearThumbnailCacheData() {
        // Resets every counter and drops the record, so the next start, response or cache reply
        // creates a fresh one; the save path and the registered observers are unaffected.
        WowLog.i(TAG, "clearThumbnailCacheData")
        reporterId = 0
        totalFileCount = 0
        thumbnailCount = 0
        thumbnailIndex = 0
        fileCountKnown = false
        remoteFileTransferData = null
    }
}
