/*
 * Bridges transfer requests to the Alibaba Cloud OSS SDK and to plain HTTP, answering through a
 * OneServiceCallback either once with success or failure, or repeatedly through emitter events.
 * Resumable OSS uploads and downloads are kept in two concurrent maps keyed by ossTag. An entry is
 * put in after the async task is created and taken out by the task's completion callback. The
 * tag-status queries read these maps, and the progress callbacks emit only while the entry is
 * present. HTTP downloads stream on a fresh thread into the app's external Downloads folder.
 * Simple uploads use one PutObject call that is not tracked.
 */
package com.alibaba.wow.transport.plugin

import android.net.Uri
import android.os.Environment
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.model.ResumableDownloadRequest
import com.alibaba.sdk.android.oss.model.ResumableDownloadResult
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.document.FileUtils
import com.alibaba.wow.oneservice.core.OneServiceCore
import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import com.alibaba.wow.transport.TransportClient
import com.alibaba.wow.transport.oss.OssResumeDownloadParams
import com.alibaba.wow.transport.oss.OssResumeUploadParams
import com.alibaba.wow.transport.oss.OssUploadParams
import com.alibaba.wow.transport.util.TransLog
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Each public entry point takes nullable params and callback and validates them before doing work;
 * the private helpers assume those checks have passed.
 */
@Suppress("unused")
class TransportPluginKtProxy {

    companion object {
        /**
         * Log tag shared by every TransLog call in this class.
         */
        const val TAG = "TransportOneServicePlugin"

        /**
         * Used both as the emitted "type" when an HTTP download finishes and as the key of the
         * JSON that ossUpload returns on success.
         */
        const val SUCCESS = "success"
    }

    /**
     * In-flight resumable upload tasks keyed by ossTag; ConcurrentHashMap because SDK callback
     * threads remove entries while bridge calls read and insert them.
     */
    private val uploadTaskMapLazy: Lazy<ConcurrentHashMap<String, OSSAsyncTask<ResumableUploadResult>>> = lazy {
        ConcurrentHashMap()
    }

    private val downloadTaskMapLazy: Lazy<ConcurrentHashMap<String, OSSAsyncTask<ResumableDownloadResult>>> = lazy {
        ConcurrentHashMap()
    }

    /**
     * Reading this getter forces the lazy map into existence, so callers never see null.
     */
    private val downloadTaskMap: ConcurrentHashMap<String, OSSAsyncTask<ResumableDownloadResult>>
        get() = downloadTaskMapLazy.value

    private val uploadTaskMap: ConcurrentHashMap<String, OSSAsyncTask<ResumableUploadResult>>
        get() = uploadTaskMapLazy.value

    /**
     * Runs on the worker thread started by httpDownload and reports only through callback.emitter
     * under params' "downLoadTag", with type "progress", success or "failed"; it never calls
     * success or fail on the callback.
     */
    private fun httpDownloadFile(
        url: String,
        dirPath: String,
        callback: OneServiceCallback,
        params: JSONObject
    ) {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            val uri = Uri.parse(url)
            val fileName = uri.lastPathSegment
            // Reading inputStream sends the request; an HTTP error status makes it throw, which
            // ends in the "failed" event.
            val connection = URL(url).openConnection() as HttpURLConnection
            // A length of 0 makes the progress division throw ArithmeticException, reported as
            // "failed"; an unknown length (-1) makes every computed percent negative, so no
            // progress events are sent.
            val fileTotalSize = connection.contentLengthLong
            inputStream = connection.inputStream
            // Create a file in the directory
            val folder = File(dirPath)
            if (!folder.exists()) {
                folder.mkdirs()
            }
            val filePath = "$dirPath${File.separator}$fileName"
            val resultFile = File(filePath)
            // The canonical-path prefix check keeps the written file inside dirPath; a last
            // segment of ".." resolves to the parent folder, fails the check and becomes a
            // "failed" event.
            val folderCanonicalPath = folder.canonicalPath
            if (!resultFile.canonicalPath.startsWith(folderCanonicalPath + File.separator)) {
                throw IOException("Invalid file name: $fileName")
            }
            // createNewFile returns false if the file already exists; that result is ignored and
            // FileOutputStream then overwrites the old content.
            resultFile.createNewFile()
            outputStream = FileOutputStream(resultFile)
            val buffer = ByteArray(1024)
            var bytesRead: Int
            var len = 0
            var progress = 0
            while (inputStream.read(buffer, 0, buffer.size).also { bytesRead = it } != -1) {
                outputStream.write(buffer, 0, bytesRead)
                len += bytesRead
                // Integer percent of bytes read, e.g. 2,048 of 10,000 bytes gives 20; with the
                // check below, at most one event is sent per whole-percent step.
                val newProgress = len * 100L / fileTotalSize
                val progressInt = Math.toIntExact(newProgress)
                if (progressInt > progress) {
                    TransLog.i(TAG, "onDownloadProgress, progress: $progressInt")
                    // Update the progress
                    val downLoadTag = params.optString("downLoadTag")
                    val args = mutableMapOf<String, Any?>("type" to "progress", "progress" to progressInt)
                    callback.emitter(downLoadTag, args)
                }
                // Assigned even when no event was sent, so the next event needs a strictly higher
                // percent.
                progress = progressInt
            }
            // Flush and disconnect happen before the success event, so the file is complete when
            // the caller hears about it.
            outputStream.flush()
            connection.disconnect()

            TransLog.i(TAG, "httpDownload onDownloadFinish, filePath: $filePath")
            val downLoadTag = params.optString("downLoadTag")
            val args = mutableMapOf<String, Any?>("type" to SUCCESS, "filePath" to filePath)
            callback.emitter(downLoadTag, args)
        } catch (t: Exception) {
            TransLog.e(TAG, "httpDownload on download error: $t")
            val downLoadTag = params.optString("downLoadTag")
            val args = mutableMapOf<String, Any?>("type" to "failed", "error" to "文件下载出错")
            callback.emitter(downLoadTag, args)
        } finally {
            // Runs on both success and failure; a failure while closing is only logged and does
            // not change the event already sent.
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (ex: IOException) {
                TransLog.i(TAG, "httpDownload onCloseStreamFail: $ex")
            }
        }
    }

    /**
     * True from the moment the task is registered until its completion callback removes the tag.
     */
    private fun isResumeDownloading(ossTag: String): Boolean {
        return downloadTaskMap.containsKey(ossTag)
    }

    private fun isResumeUploading(ossTag: String): Boolean {
        return uploadTaskMap.containsKey(ossTag)
    }

    /**
     * Always answers success after a non-empty tag, even when no task exists or cancel throws; the
     * map entry stays until the task's completion callback removes it.
     */
    fun cancelOssResumeDownload(ossTag: String?, callback: OneServiceCallback?) {
        if (ossTag.isNullOrEmpty()) {
            OneServiceCore.failBadParams(callback, "TransportOneServicePlugin cancelOssResumeDownload ossTag is null")
            return
        }
        try {
            val task = downloadTaskMap[ossTag]
            if (task != null) {
                TransLog.i(TAG, "cancelOssResumeDownload >> $ossTag")
                task.cancel()
            }
        } catch (t: Exception) {
            TransLog.e(TAG, "cancelOssResumeDownload Error >> $t")
        } finally {
            callback?.success()
        }
    }

    fun cancelOssResumeUpload(ossTag: String?, callback: OneServiceCallback?) {
        if (ossTag.isNullOrEmpty()) {
            OneServiceCore.failBadParams(callback, "TransportOneServicePlugin cancelOssResumeUpload ossTag is null")
            return
        }
        try {
            val task = uploadTaskMap[ossTag]
            if (task != null) {
                TransLog.i(TAG, "cancelOssResumeUpload >> $ossTag")
                task.cancel()
            }
        } catch (t: Exception) {
            TransLog.e(TAG, "cancelOssResumeUpload Error >> $t")
        } finally {
            callback?.success()
        }
    }

    /**
     * Never calls callback.success: after the synchronous checks the only result channel is
     * emitter events under "downLoadTag", and each call starts its own thread with no dedupe.
     */
    fun httpDownload(params: JSONObject?, callback: OneServiceCallback?) {
        if (callback == null) {
            TransLog.e(TAG, "httpDownload OneServiceCallback is null")
            return
        }
        if (params == null) {
            OneServiceCore.failBadParams(callback, "TransportOneServicePlugin httpDownload params is null")
            return
        }

        // getExternalFilesDir returns null when shared storage is unavailable, handled below as a
        // "failed" event.
        val downloadDir =
            WowApp.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val dirPath = downloadDir?.absolutePath
        if (dirPath == null) {
            TransLog.e(TAG, "httpDownload downloadDir is null")
            val downLoadTag = params.optString("downLoadTag")
            val args = mutableMapOf<String, Any?>("type" to "failed", "error" to "下载目录不存在")
            callback.emitter(downLoadTag, args)
            return
        }
        // optString gives an empty string for a missing url; the thread's URL parse then throws
        // and a "failed" event is emitted.
        val url = params.optString("url")
        Thread {
            httpDownloadFile(
                url = url,
                dirPath = dirPath,
                callback = callback,
                params = params
            )
        }.start()
    }

    /**
     * Replies success with {ossTag, isDownloading}; the flag only reflects whether the tag is in
     * downloadTaskMap.
     */
    fun isOssResumeDownloading(ossTag: String?, callback: OneServiceCallback?) {
        if (ossTag.isNullOrEmpty()) {
            OneServiceCore.failBadParams(callback, "TransportOneServicePlugin isOssResumeDownloading ossTag is null")
            return
        }
        val map = mapOf(
            "ossTag" to ossTag,
            "isDownloading" to isResumeDownloading(ossTag)
        )
        TransLog.i(TAG, "isOssResumeDownloading >> $map")
        callback?.success(map)
    }

    fun isOssResumeUploading(ossTag: String?, callback: OneServiceCallback?) {
        if (ossTag.isNullOrEmpty()) {
            OneServiceCore.failBadParams(callback, "TransportOneServicePlugin isOssResumeUploading ossTag is null")
            return
        }
        val map = mapOf(
            "ossTag" to ossTag,
            "isUploading" to isResumeUploading(ossTag)
        )
        TransLog.i(TAG, "isOssResumeUploading >> $map")
        callback?.success(map)
    }

    /**
     * Replies success as soon as the task starts; progress and the final outcome arrive later as
     * emitter events on ossParams.ossCallback.
     */
    fun ossResumeDownload(params: JSONObject?, callback: OneServiceCallback?) {
        if (callback == null) {
            TransLog.e(TAG, "ossResumeDownload OneServiceCallback is null")
            return
        }
        if (params == null) {
            OneServiceCore.failBadParams(callback, "TransportOneServicePlugin ossResumeDownload params is null")
            return
        }
        val ossParams = OssResumeDownloadParams(params)
        if (!ossParams.isValid()) {
            OneServiceCore.failBadParams(callback, "TransportOneServicePlugin ossResumeDownload params is invalid $params")
            return
        }
        val ossTag = ossParams.ossTag
        // A second call with a running tag replies success without starting anything, so callers
        // cannot tell it was ignored.
        if (isResumeDownloading(ossTag)) {
            TransLog.w(TAG, "ossResumeDownload 正在执行！>> $ossTag")
            callback.success()
            return
        }
        TransLog.i(TAG, "ossResumeDownload >> $params")
        val checkpointPath = ossParams.getRecordPath()
        // Both paths are created before either result is checked, so a failed directory still
        // leaves the local file attempt made.
        val createRecordSuccess = FileUtils.createDir(checkpointPath)
        val createSaveFileSuccess = FileUtils.createFile(ossParams.getLocalPath())
        //创建文件夹
        if (!createRecordSuccess || !createSaveFileSuccess) {
            // When both fail, the record-folder error is the one reported.
            val errorMessage = if (!createRecordSuccess) "ossResumeDownload 创建断点记录文件夹失败！>> $checkpointPath" else "ossResumeDownload 创建本地保存文件失败！>> ${ossParams.getLocalPath()}"
            OneServiceCore.failBadBridge(callback, errorMessage)
            return
        }

        try {
            //创建断点下载请求
            val request = ResumableDownloadRequest(
                ossParams.bucketName,
                ossParams.getObjectPath(),
                ossParams.getLocalPath()
            )
            //也可以设置CRC64校验
            request.setCRC64(OSSRequest.CRC64Config.YES)
            //开启断点续传
            request.setEnableCheckPoint(true)
            //断点续传目标文件的记录文件路径
            request.checkPointFilePath = checkpointPath
            //进度回调
            request.progressListener = OssResumeDownloadProgressCallback(ossParams) { result -> // 如果调用 cancel 之后，不应该再回调 emitter
                if (isResumeDownloading(ossTag)) {
                    callback.emitter(ossParams.ossCallback, result)
                } else {
                    TransLog.e(TAG, "ossResumeDownload 进度回调异常，oss 任务已结束！>> $ossTag")
                }
            }
            val finished = AtomicBoolean(false)
            val task = TransportClient.createOssClient(ossParams).asyncResumableDownload(
                request,
                OssResumeDownloadCompletedCallback(ossParams) { type, result -> // 无论任务执行成功还是失败，都不再需要该任务记录
                    finished.set(true)
                    val removeSuccess = downloadTaskMap.remove(ossTag) != null
                    TransLog.i(TAG, "ossResumeDownload 任务执行结果$type！移除缓存 >> $removeSuccess")
                    callback.emitter(ossParams.ossCallback, result)
                }
            )
            downloadTaskMap[ossTag] = task
            // The two-argument remove drops the entry only if it still maps to this task, so a
            // newer task under the same tag is kept.
            if (finished.get()) downloadTaskMap.remove(ossTag, task)
            callback.success()
            TransLog.i(TAG, "ossResumeDownload 调用成功！>> $ossTag")
        } catch (t: Exception) {
            val errorMessage = "ossResumeDownload Error >> $t"
            TransLog.e(TAG, errorMessage)
            OneServiceCore.failBadBridge(callback, errorMessage)
        }
    }

    /**
     * Same flow as ossResumeDownload, except that only the checkpoint folder is created and the
     * local file must already exist.
     */
    fun ossResumeUpload(params: JSONObject?, callback: OneServiceCallback?) {
        if (callback == null) {
            TransLog.e(TAG, "ossResumeUpload OneServiceCallback is null")
            return
        }
        if (params == null) {
            OneServiceCore.failBadParams(callback, "TransportOneServicePlugin ossResumeUpload params is null")
            return
        }
        val ossParams = OssResumeUploadParams(params)
        if (!ossParams.isValid()) {
            OneServiceCore.failBadParams(callback, "TransportOneServicePlugin ossResumeUpload params is invalid $params")
            return
        }
        val ossTag = ossParams.ossTag
        if (isResumeUploading(ossTag)) {
            TransLog.w(TAG, "ossResumeUpload 正在执行！>> $ossTag")
            callback.success()
            return
        }
        TransLog.i(TAG, "ossResumeUpload >> $params")
        val uploadFilePath: String = ossParams.getLocalPath()
        val checkpointFilePath: String = ossParams.getRecordPath()
        val createRecordSuccess = FileUtils.createDir(checkpointFilePath)
        //创建文件夹
        if (!createRecordSuccess) {
            val errorMessage = "ossResumeUpload 创建断点记录文件夹失败！>> $checkpointFilePath"
            OneServiceCore.failBadBridge(callback, errorMessage)
            return
        }

        try {
            val client = TransportClient.createOssClient(ossParams)
            //创建断点上传请求，参数中给出断点记录文件的保存位置
            val resumableUpload = ResumableUploadRequest(ossParams.bucketName, ossParams.getObjectPath(), uploadFilePath, checkpointFilePath)
            //可选配置，设置断点续传的分片大小
            ossParams.partSize?.let { resumableUpload.partSize = it.toLong() }
            //可选配置，设置断点续传的分片上传的并发线程数
            ossParams.threadNum?.let { resumableUpload.setThreadNum(it.toInt()) }
            //可选配置，任务取消时不删除OSS上已经上传的分片
            resumableUpload.setDeleteUploadOnCancelling(false)
            //可选配置，上传进度回调
            resumableUpload.progressCallback = OssResumeUploadProgressCallback(ossParams) { result -> // 如果调用 cancel 之后，不应该再回调 emitter
                if (isResumeUploading(ossTag)) {
                    callback.emitter(ossParams.ossCallback, result)
                } else {
                    TransLog.e(TAG, "ossResumeUpload 进度回调异常，oss 任务已结束！>> $ossTag")
                }
            }

            //创建断点续传任务
            val finished = AtomicBoolean(false)
            // The completion callback removes the tag, so isOssResumeUploading turns false once
            // the SDK reports success or failure.
            val task = client.asyncResumableUpload(
                resumableUpload,
                OssResumeUploadCompletedCallback(ossParams) { type, result -> // 无论任务执行成功还是失败，都不再需要该任务记录
                    finished.set(true)
                    val removeSuccess = uploadTaskMap.remove(ossTag) != null
                    TransLog.i(TAG, "ossResumeUpload 任务执行结果$type！移除缓存 >> $removeSuccess")
                    callback.emitter(ossParams.ossCallback, result)
                }
            )
            // Same ordering as the download path: register, then drop the entry at once if
            // completion already ran.
            uploadTaskMap[ossTag] = task
            if (finished.get()) uploadTaskMap.remove(ossTag, task)
            callback.success()
            TransLog.i(TAG, "ossResumeUpload 调用成功！>> $ossTag")
        } catch (e: Exception) {
            val errorMessage = "ossResumeUpload Error >> $e"
            TransLog.e(TAG, errorMessage)
            OneServiceCore.failBadBridge(callback, errorMessage)
        }
    }

    /**
     * Single-shot upload with no tag tracking, dedupe or cancel; the result is one success or
     * failBadBridge call, with no progress events.
     */
    fun ossUpload(params: JSONObject?, callback: OneServiceCallback?) {
        if (callback == null) {
            TransLog.e(TAG, "ossUpload callback is null")
            return
        }
        if (params == null) {
            OneServiceCore.failBadParams(callback, "TransportOneServicePlugin ossUpload params is null")
            return
        }
        val ossParams = OssUploadParams(params)
        if (!ossParams.isValid()) {
            OneServiceCore.failBadParams(callback, "TransportOneServicePlugin ossUpload params is invalid $params")
            return
        }
        TransLog.i(TAG, "ossUpload >> $params")
        val client = TransportClient.createOssClient(ossParams)
        // 构造请求。
        val putObjectRequest = PutObjectRequest(ossParams.bucketName, ossParams.getObjectPath(), ossParams.getLocalPath())
        //put object回调
        client.asyncPutObject(
            putObjectRequest,
            object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult?> {
                // Replies with {"success": true}; the SDK result is only logged.
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    TransLog.i(TAG, "ossUpload success: $result")
                    callback.success(JSONObject(mapOf(SUCCESS to true)))
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // 请求异常。
                    val error = "${clientException?.message}, ${serviceException?.message}"
                    // Either exception may be null, so a failure with only a client exception logs
                    // and reports a message ending in ", null".
                    TransLog.e(TAG, "ossUpload failed: $error")
                    OneServiceCore.failBadBridge(callback, error)
                }
            })
    }
}
