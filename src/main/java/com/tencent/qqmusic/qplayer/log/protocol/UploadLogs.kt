/*
 * Packs a list of log files into one zip under the log directory and sends it to the server, then
 * reports the outcome through callbacks or Handler messages. `upload` runs `upload2Server` on an
 * IO coroutine. `upload2Server` claims the shared `uploading` flag, builds the zip and picks a
 * path. If an `ICosService` is registered, it uploads the zip there and sends the returned URL
 * through `LogUploadProtocol`. Otherwise `splitAndUpload` checks free space, divides the zip and
 * sends each part's bytes in its own `LogUploadProtocol` call. Each path clears `uploading`
 * itself, so a new attempt is refused until that happens.
 */
package com.tencent.qqmusic.qplayer.log.protocol

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.storage.StorageUtils
import com.tencent.qqmusic.innovation.common.util.ZipUtils
import com.tencent.qqmusic.insight.report.BaseInsightReport
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.CgiConfig
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.ICosService
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager
import com.tencent.qqmusic.qplayer.log.utils.LogsFileUtil
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * The suppression covers the inner `rootPath` in the COS branch and the `leftUploadCount` read
 * inside `onSuccess`, which shadow outer values of the same name.
 */
@Suppress("NAME_SHADOWING")
public object UploadLogs {

    private const val BUFFER_SIZE = 1024 * 4

    /**
     * 日志上传描述的分隔符
     */
    public const val SUFFIX_SEPARATOR: String = "$"

    /**
     * Holds the same character as `SUFFIX_SEPARATOR`; the descriptions built below use
     * `SUFFIX_SEPARATOR`.
     */
    public const val DESCRIPTION_SEPARATOR: String = "$"

    /**
     * 成功
     */
    public const val CODE_SUCCESS: Int = 0

    /**
     * 空间不足
     */
    public const val CODE_NO_SPACE: Int = 1

    /**
     * 上传失败
     */
    public const val CODE_UPLOAD_FAILED: Int = 2

    /**
     * 数据压缩失败
     */
    public const val CODE_ZIP_FAILED: Int = 3

    /**
     * 超时
     */
    public const val CODE_TIMEOUT: Int = 4

    /**
     * 取消
     */
    public const val CODE_CANCELLED: Int = 5

    /**
     * 上传文件服务失败
     */
    public const val CODE_COS_ERROR: Int = 6

    /**
     * 正在上传
     */
    public const val CODE_UPLOADING: Int = 7

    public object FailReason {

        public const val CODE_FAIL_NONE: Int = 0

        public const val CODE_FAIL_ONE: Int = 1

        public const val CODE_FAIL_TWO: Int = 2
    }

    public interface UploadLoadResult {
        /**
         * 日志上传正在上传状态
         */
        public fun onUploadBusy(what: Int)

        /**
         * `e` defaults to null, so callers such as the null-list and no-space paths pass only a
         * code.
         */
        public fun onFail(what: Int, e: Throwable? = null)
        public fun onSuccess(tips: String)
    }

    /**
     * Process-wide busy flag shared by all uploads: set by the compareAndSet in `upload2Server`,
     * cleared by the COS callbacks or the split-upload code.
     */
    private val uploading: AtomicBoolean = AtomicBoolean(false)

    /**
     * Returns a lambda rather than a value, so the device id is read each time the lambda is
     * invoked.
     */
    public fun getUin(): () -> String {
        return {
            DeviceInfoManager.getDeviceUniqueTrimmed()
        }
    }

    private fun deleteFilesIn(dir: File?) {
        if (dir != null && dir.exists()) {
            val files = dir.listFiles()
            if (files != null && files.size > 0) {
                for (i in files.indices) {
                    if (files[i].exists()) {
                        files[i].delete()
                    }
                }
            }
        }
    }

    /**
     * Acts only when the argument is a readable directory: it walks it recursively and deletes
     * every regular file whose name ends in ".zip". A plain file or a missing path is left alone.
     * A SecurityException on one file is logged and the walk goes on.
     */
    private fun deleteAllZip(rootFile: File?) {
        rootFile ?: return
        if (rootFile.exists() && rootFile.isDirectory && rootFile.canRead()) {
            rootFile.walk().filter { it.isFile && it.name.endsWith(".zip") }.forEach { file ->
                try {
                    file.delete()
                } catch (e: SecurityException) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/log/protocol/UploadLogs", "deleteAllZip")
                    QLog.logError(TAG, "deleteAllZip: delete file failed, ${e.message}")
                }
            }
        }
    }

    /**
     * Deletes each part file that still exists, then passes the zip path to `deleteAllZip`.
     */
    private fun deleteTempFiles(uploadFiles: List<File>, destinationZipFile: File?) {
        val uploadFileSize = uploadFiles.size
        for (i in 0 until uploadFileSize) {
            val uploadFile = uploadFiles[i]
            if (uploadFile.exists()) {
                QLog.logDebug(TAG, "[deleteTempFile]delete uploadFile file[" + uploadFile.absolutePath + "]")
                uploadFile.delete()
            }
        }
        deleteAllZip(destinationZipFile)
    }

    /**
     * Sends a "log_upload_error" event: the code goes under "int1" and the reason text, which may
     * be null, under "int2".
     */
    private fun reportError(what: Int, reason: String?) {
        val report = BaseInsightReport("log_upload_error")
        report.putInt("int1", what)
        report.putString("int2", reason)
        report.send()
    }

    /**
     * 时间格式化
     */
    private fun formatTime(timeMillis: Long): String {
        // Uses the device's default locale and time zone, so the same millis value can format
        // differently on different devices.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(timeMillis))
    }

    /**
     * 上传protocol上报
     */
    public fun upload(
        logId: String,
        context: Context,
        uploadFiles: ArrayList<File>?,
        handler: Handler?,
        cardId: String?
    ) {
        // The work runs on an IO coroutine, so this returns at once and all results reach
        // `handler` as messages. With cardId "c" and logId "7", the label passed on is "c$7"; a
        // null cardId gives "null$7".
        AppScope.launchIO {
            upload2Server(context, uploadFiles, "$cardId$SUFFIX_SEPARATOR$logId", object : UploadLoadResult {

                override fun onUploadBusy(what: Int) {
                    // Only the CODE_UPLOADING code is forwarded; any other busy code is dropped.
                    if (what == CODE_UPLOADING) {
                        handler?.let {
                            val message = Message.obtain()
                            message.what = CODE_UPLOADING
                            message.obj = "日志正在上传中，请勿重复提交"
                            it.sendMessage(message)
                        }
                    }
                }

                override fun onFail(what: Int, throwable: Throwable?) {
                    handler?.let {
                        // A CODE_UPLOAD_FAILED failure becomes an empty message whose `what` is 3,
                        // with no text. Any other code is sent as its own `what`, with the
                        // throwable's message or "" as `obj`.
                        if (what == CODE_UPLOAD_FAILED) {
                            it.sendEmptyMessage(3)
                        } else {
                            val message = Message.obtain()
                            message.what = what
                            message.obj = throwable?.message ?: ""
                            it.sendMessage(message)
                        }
                    }
                }

                // Sends CODE_SUCCESS with the tips text from the server call as `obj`.
                override fun onSuccess(result: String) {
                    if (handler != null) {
                        val message = Message.obtain()
                        message.what = CODE_SUCCESS
                        message.obj = result
                        handler.sendMessage(message)
                    }
                }
            })
        }
    }

    /**
     * 上传日志文件
     *
     * @param context  context
     * @param uploadFiles 要上传的文件
     * @param cardId   可空
     * @param result   UploadLoadResult
     * @return boolean  返回上传情况
     */
    private fun upload2Server(context: Context, uploadFiles: ArrayList<File>?, cardId: String?, result: UploadLoadResult?): Boolean {
        // A null list fails before the busy flag is claimed, so it never blocks or clears another
        // upload.
        if (uploadFiles == null) {
            result?.onFail(CODE_UPLOAD_FAILED)
            return false
        }
        // Atomically claims the flag. A second caller that arrives before the flag is cleared gets
        // onUploadBusy and returns false, with no zip built.
        if (!uploading.compareAndSet(false, true)) {
            result?.onUploadBusy(CODE_UPLOADING)
            MLog.i(TAG, "upload2Server = isUploading")
            return false
        }
        val uin = CgiConfig.uinProvider()
        // An empty uin becomes the literal text "null". For example, uin "123" at time 5000 gives
        // the base name "123_5000".
        val uinTmp = (if(TextUtils.isEmpty(uin)) "null" else uin)
        val currentTime = NTPTimeManager.getCurrentTime()
        val tempFileName: String = uinTmp + "_" + currentTime
        var fileSize: Long = 0
        // Total raw size of the inputs, before zipping. `splitAndUpload` compares it with free
        // space only when zipping failed.
        for (i in uploadFiles.indices) fileSize += uploadFiles[i].length()
        val rootPath = LogsFileUtil.getDirPath(MLog.getLogDirectory())

        val destinationZipName = LogsFileUtil.resolveFileName(rootPath, "$tempFileName.zip")
        // The resolved name is appended straight to `rootPath`, with no separator inserted here.
        val destinationZipFile = File("$rootPath$destinationZipName")
        // Clears any .zip left anywhere under the log directory before the new archive is written.
        deleteAllZip(File(MLog.getLogDirectory()))
        QLog.logDebug(TAG, "start upload zip dest is ${destinationZipFile.absolutePath}")

        //不存在的话创建一个
        if (!destinationZipFile.exists()) {
            destinationZipFile.parentFile?.mkdirs()
            // A failure to create the file is only logged; the zip step below then runs anyway.
            try {
                destinationZipFile.createNewFile()
            } catch (e: IOException) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/log/protocol/UploadLogs", "upload2Server")
                QLog.logException(TAG, e)
            }
        }
        // False when ZipUtils throws IOException; otherwise whatever ZipUtils returns.
        val zipRet = try {
            //将各个文件ZIP之后放到一个文件中
            ZipUtils.zipFiles(uploadFiles, destinationZipFile)
        } catch (e: IOException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/log/protocol/UploadLogs", "upload2Server")
            QLog.logException(TAG, e)
            false
        }
        val services = ArrayList<Any>()
        HologramManager.services.forEach {
            if (it is ICosService) {
                services.add(it)
            }
        }
        // The first registered `ICosService` wins. With none, control goes to `splitAndUpload`.
        val cosService: ICosService? = services.firstOrNull() as? ICosService
        // The busy flag is claimed at the check above and stays set through zipping. The COS branch clears it
        // in its callbacks, and the split branch clears it when a part finishes or after the loop.
        uploading.set(true)
        // The zip result is only logged in this branch; it does not choose the path. The method
        // returns true at once, and the outcome arrives later through the listener.
        return if (cosService != null) {
            val rootPath = destinationZipFile.absolutePath
            QLog.logDebug(TAG, "zipFiles ret:$zipRet,start cosUpload uin:$uinTmp,$cardId")
            cosService.uploadCover(rootPath, object : ICosService.ICosUploadListener {
                override fun onSuccess(resultUrl: String) {
                    QLog.logDebug(TAG, "cosUpload success $resultUrl")
                    //然后上传cgi
                    val logUploadProtocol = LogUploadProtocol()
                    logUploadProtocol.encodedData = resultUrl
                    // With opiAppId "A" and cardId "c$7", this gives "3.10.13$Ac$7"; no separator
                    // is placed between the app id and cardId.
                    logUploadProtocol.setDescription("3.10.13" + SUFFIX_SEPARATOR + Global.opiAppId + cardId)
                    logUploadProtocol.upload(object : UploadLoadResult {
                        override fun onUploadBusy(what: Int) {
                            result?.onUploadBusy(what)
                        }

                        override fun onFail(what: Int, throwable: Throwable?) {
                            result?.onFail(what, throwable)
                            QLog.logWarn(TAG, "[onFail]upload file[$rootPath] failed", throwable)
                            reportError(what, throwable?.message)
                            deleteAllZip(destinationZipFile)
                        }

                        override fun onSuccess(tips: String) {
                            QLog.logDebug(TAG, "logUploadProtocol [onSuccess] $tips,")
                            result?.onSuccess(tips)
                            deleteAllZip(destinationZipFile)
                        }
                    })
                    // The flag is cleared once `upload` returns, not inside the protocol callbacks
                    // above.
                    uploading.set(false)
                }

                override fun onError(e: Exception) {
                    QLog.logWarn(TAG, "cosUpload onFail ${e.message}", e)
                    result?.onFail(CODE_COS_ERROR, e)
                    reportError(CODE_COS_ERROR, e.message)
                    // A storage error reports CODE_COS_ERROR to the caller and to the insight
                    // event, then frees the flag for a retry.
                    uploading.set(false)
                    deleteAllZip(destinationZipFile)
                }
            })
            true
        } else {
            splitAndUpload(zipRet, rootPath, destinationZipFile, fileSize, cardId, currentTime, result)
        }
    }

    private fun splitAndUpload(zipRet: Boolean, rootPath: String, destinationZipFile: File, fileSize: Long, cardId: String?, currentTime: Long, result: UploadLoadResult?): Boolean {
        val availableSpace = StorageUtils.getAvailableSpace(rootPath)
        QLog.logDebug(TAG, "[upload2Server] upload fileName[$destinationZipFile], availableSpace[$availableSpace], fileSize[$fileSize]")
        val zipPath = destinationZipFile.absolutePath
        // If zipping failed and the raw files exceed free space, the upload fails with no space.
        // If zipping failed but they fit, or `result` is null, execution falls through to the
        // check below.
        if (!zipRet) {
            //日志压缩失败
            if (result != null && fileSize > availableSpace) {
                result.onFail(CODE_NO_SPACE)
                uploading.set(false)
                QLog.logDebug(TAG, "[upload2Server]generate zip fail, availableSpace[$availableSpace], fileSize[$fileSize]")
                return false
            }
        }

        //没空间了
        if (destinationZipFile.length() * 2 >= availableSpace) {
            result?.onFail(CODE_NO_SPACE)
            uploading.set(false)
            QLog.logDebug(TAG, "[upload2Server] upload fail, no availableSpace! availableSpace[$availableSpace], fileSize[$fileSize]")
            return false
        }
        //有做分割，可能分割为多个文件，走多次cgi
        UploadFileDivider.divideFile(zipPath, rootPath) { uploadFiles: ArrayList<File> ->
            val leftUploadCount = AtomicInteger(uploadFiles.size)
            var uli = 0
            val uploadFileSize = uploadFiles.size
            while (uli < uploadFileSize) {
                QLog.logDebug(TAG, "[upload2Server]rootPath[$rootPath] is exists[" + File(rootPath).exists() + "],zipRet[$zipRet], uploadTimes[" + uploadFiles.size + "]")
                val uploadFile = uploadFiles[uli]
                // The whole part is read into memory before the call, so the part file can be
                // deleted after the loop.
                val logBytes = LogsFileUtil.readFileBytes(uploadFile)
                val logUploadProtocol = LogUploadProtocol()

                logUploadProtocol.logBytes = logBytes
                val appVersion: String = "3.10.13"
                var description = ""
                // Tags each part. With cardId "c$7", app id "A" and three parts, index 0 gives
                // "$c$7$0$part$<time>$3.10.13$A$" and index 2 uses "end". A single part gives
                // "$c$7$only$<time>$3.10.13$A$".
                if (uploadFiles.size == 1) {
                    description += (SUFFIX_SEPARATOR + cardId + SUFFIX_SEPARATOR + "only" + SUFFIX_SEPARATOR + formatTime(currentTime)
                            + SUFFIX_SEPARATOR)
                } else if (uli == uploadFiles.size - 1) {
                    description += (SUFFIX_SEPARATOR + cardId + SUFFIX_SEPARATOR + uli + SUFFIX_SEPARATOR + "end" + SUFFIX_SEPARATOR + formatTime(
                        currentTime
                    ) + SUFFIX_SEPARATOR)
                } else {
                    description += (SUFFIX_SEPARATOR + cardId + SUFFIX_SEPARATOR + uli + SUFFIX_SEPARATOR + "part" + SUFFIX_SEPARATOR + formatTime(
                        currentTime
                    ) + SUFFIX_SEPARATOR)
                }
                description += "$appVersion" + SUFFIX_SEPARATOR + Global.opiAppId + SUFFIX_SEPARATOR
                QLog.logDebug(TAG, "description = $description")
                logUploadProtocol.setDescription(description)
                logUploadProtocol.upload(object : UploadLoadResult {
                    override fun onUploadBusy(what: Int) {
                        result?.onUploadBusy(what)
                    }

                    override fun onFail(what: Int, throwable: Throwable?) {
                        result?.onFail(what, throwable)
                        uploading.set(false)
                        QLog.logWarn(
                            TAG,
                            "[onFail]upload file[" + uploadFile.absolutePath + "] failed",
                            throwable
                        )
                    }

                    override fun onSuccess(tips: String) {
                        // getAndDecrement returns the value before the decrement. With three
                        // parts, the successes see 3, 2, 1, and only the one that sees 1 reports
                        // overall success.
                        val leftUploadCount = leftUploadCount.getAndDecrement()
                        QLog.logDebug(TAG, "[onSuccess]leftUploadCount[$leftUploadCount]")
                        if (leftUploadCount == 1) {
                            QLog.logDebug(TAG, "[onSuccess]notify success")
                            result?.onSuccess(tips)
                        }
                        // Every successful part clears the flag, not just the last one.
                        uploading.set(false)
                    }
                })
                QLog.logDebug(TAG, "[upload2Server]logUploadProtocol upload begin,case[$description]")
                uli++
            }
            // Cleared once every part's upload call has returned, whatever the callbacks later
            // report.
            uploading.set(false)

            //删除生成的临时文件
            deleteTempFiles(uploadFiles, destinationZipFile)
        }
        return true
    }

    const val TAG = "UploadLogs"
}
