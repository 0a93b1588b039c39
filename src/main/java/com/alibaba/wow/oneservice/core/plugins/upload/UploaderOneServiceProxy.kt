/*
 * Bridges upload requests from the JS layer to UploadUtils and turns upload listener events into
 * success or failure results on a OneServiceCallback. onUploaderFile checks the parameters and
 * builds one IUploaderListener per request. For images it then starts one upload per path; for
 * videos it hands off to compressVideo, which uploads the video and also a base64 cover written to
 * a cache file. For video requests the instance keeps the callback, two completion flags and both
 * results, and reports success only after both uploads have finished; reset clears that state
 * after the combined report or any failure. onUploaderCancel checks a path, asks UploadUtils to
 * cancel it and reports the cancel at once.
 */
package com.alibaba.wow.oneservice.core.plugins.upload

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.oneservice.core.plugins.upload.listener.ICompressListener
import com.alibaba.wow.oneservice.core.plugins.upload.listener.IUploaderListener
import com.alibaba.wow.oneservice.core.plugins.upload.listener.IUploaderOneService
import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import com.uploader.export.IUploaderTask
import java.io.File
import java.io.FileOutputStream
import java.util.Objects
import org.json.JSONObject

/**
 * UploaderOneServiceProxy 处理文件上传的代理
 *
 */
class UploaderOneServiceProxy : IUploaderOneService {

    private val TAG = "UploaderOneServiceProxy"

    /**
     * Maps the id a video upload was started with to the caller's original video path, so start,
     * cancel, failure and combined success events can report that path. Image events use the task
     * path directly.
     */
    private val filePathMap = mutableMapOf<String, String>()

    /**
     * Holds the type requested by the latest onUploaderFile call; it is written before validation,
     * so a rejected type is stored too.
     */
    private var fileType: String = "image"

    // 视频是否上传完成
    private var videoUploaded: Boolean = false

    // 图片是否上传完成
    private var imageUploaded: Boolean = false

    // 视频上传结果
    private var videoResult: UploadResult? = null

    // 图片上传结果
    private var coverResult: UploadResult? = null

    /**
     * Callback of the video request in progress, used only for the combined video-and-cover
     * success report. It is set by compressVideo and nulled by reset, after which a late success
     * reaches no one.
     */
    private var callback: OneServiceCallback? = null

    /**
     * Only logs; it is called after compression events and when onUploaderFile catches an
     * exception.
     */
    private fun releaseCompress() {
        LogUtils.debug(TAG, "releaseCompress")
    }

    /**
     * Returns the video pairing state to its start values. Because callback is nulled too, events
     * that arrive after a reset can no longer trigger the combined success report.
     */
    private fun reset() {
        videoUploaded = false
        imageUploaded = false
        videoResult = null
        coverResult = null
        callback = null
    }

    /**
     * 将 base64 字符串转换为文件并返回文件路径
     *
     * @param base64String base64 编码的图片字符串
     * @param fileName 文件名
     * @return 文件路径，转换失败返回 null
     */
    private fun saveBase64ToFile(base64String: String, fileName: String): String? {
        // Any failure returns null after logging: invalid base64, bytes that are not an image
        // (decodeByteArray yields null and compress throws), or an I/O error. compressVideo
        // reports that null as COVER_CONVERT_ERROR.
        return try {
            // 移除可能的 data:image/jpeg;base64, 前缀
            val pureBase64 = if (base64String.contains(",")) {
                // Keeps only what follows the first comma; a string without a comma is decoded
                // whole.
                base64String.substring(base64String.indexOf(",") + 1)
            } else {
                base64String
            }

            // 解码 base64 字符串
            val imageBytes = Base64.decode(pureBase64, Base64.DEFAULT)

            // 转换为 Bitmap
            val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)

            // 创建临时文件
            val context = WowApp.getApplication()
            val cacheDir = context.cacheDir
            val imageFile = File(cacheDir, fileName)

            // 写入文件
            val fos = FileOutputStream(imageFile)
            // Re-encodes the decoded image as JPEG at quality 100 whatever format the base64 held,
            // so the .jpg name chosen by compressVideo matches the content.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            bitmap.recycle()

            // The file stays in the app cache directory, and this path is what the cover upload
            // receives.
            imageFile.absolutePath
        } catch (e: Exception) {
            LogUtils.error(TAG, "saveBase64ToFile error: ${e.message}")
            null
        }
    }

    /**
     * Starts both uploads of a video request: the video file itself, then the base64 cover
     * converted to a file. It returns true when it has already reported a failure and false once
     * both uploads have started. State lives on the instance, so a second video request started
     * before the first finishes overwrites the first one's flags, results and callback.
     */
    private fun compressVideo(
        params: JSONObject,
        callback: OneServiceCallback,
        fileType: String,
        videoBizCode: String,
        listener: IUploaderListener,
        imageBizCode: String,
    ): Boolean {
        // Stores the callback and clears the pairing flags so the listener can tell when this
        // request's video and cover have both succeeded.
        this.callback = callback
        this.videoUploaded = false
        this.imageUploaded = false
        this.videoResult = null
        this.coverResult = null
        val videoPath = params.optString("videoFile")
        val videoSize = params.optString("fileSize")
        // 检查文件路径是否非空
        if (videoPath.isNullOrEmpty()) {
            // An empty videoFile ends the request before any upload starts.
            callback.failed(
                "INVALID_FILE_PATH", "文件路径不能为空", "File path cannot be null or empty"
            )
            return true
        }

        object : ICompressListener {
            override fun onStart(fileId: String?) {
                LogUtils.debug(TAG, "onCompressStart >> filePaths: $fileId")
            }

            override fun onProgress(fileId: String?, progress: Int) {
                LogUtils.debug(TAG, "onCompressProgress >> fileId: $fileId, progress: $progress")
            }

            override fun onSuccess(fileId: String?) {
                releaseCompress()
                LogUtils.debug(
                    TAG,
                    "onCompressComplete videoPath: $videoPath, fileId: $fileId"
                )
                if (fileId.isNullOrEmpty()) {
                    videoUploaded = false
                    imageUploaded = false
                    this@UploaderOneServiceProxy.callback?.failed(
                        "onCompressFailure", "视频压缩失败", "video compression failed"
                    )
                    return
                }
                filePathMap[fileId] = videoPath
                UploadUtils.getInstance()
                    .startUpload(fileId, videoPath, fileType, videoBizCode, listener)
            }

            override fun onError(fileId: String?) {
                LogUtils.debug(TAG, "onCompressFailure >> videoPath: $videoPath, fileId: $fileId")
                releaseCompress()
                videoUploaded = false
                imageUploaded = false
                this@UploaderOneServiceProxy.callback?.failed(
                    "onCompressFailure", "视频压缩失败", "video compression failed"
                )
            }
        }

        // 开始上传原视频，不进行压缩
        LogUtils.debug(
            TAG,
            "CompressUtils   compressVideo >> videoPath: $videoPath, videoSize: $videoSize"
        )
        // The video upload uses its own path as id, so this entry maps the path to itself for the
        // listener's lookups.
        filePathMap[videoPath] = videoPath
        // The video is uploaded as given, with no compression, before the cover is checked, so a
        // missing or unconvertible cover is reported as a failure while the video upload is
        // already running.
        UploadUtils.getInstance().startUpload(videoPath, videoPath, fileType, videoBizCode, listener)

        val videoCover = params.optString("videoCover")
        if (videoCover.isNullOrEmpty()) {
            callback.failed(
                "INVALID_FILE_PATH", "视频封面不能为空", "File path cannot be null or empty"
            )
            return true
        }

        // 把视频封面转为文件再开始上传
        val tempFileName = "video_cover_${System.currentTimeMillis()}.jpg"
        // The millisecond timestamp in the name keeps covers from different requests apart in the
        // cache directory.
        val coverFilePath = saveBase64ToFile(videoCover, tempFileName)
        if (coverFilePath.isNullOrEmpty()) {
            callback.failed(
                "COVER_CONVERT_ERROR",
                "视频封面转换失败",
                "Failed to convert video cover from base64 to file"
            )
            return true
        }
        // Builds the cover id from the current time in milliseconds followed by Objects.hash of
        // the path. For example, a time of 1000 and a hash of 42 give "100042"; a negative hash
        // puts a minus sign in the middle.
        val coverPlatformFileId = "${System.currentTimeMillis()}${Objects.hash(coverFilePath)}"
        // The cover always goes up as type image with imageBizCode; that type is how the
        // listener's onSuccess tells it apart from the video result.
        UploadUtils.getInstance().startUpload(
            coverFilePath,
            coverPlatformFileId,
            "image",
            imageBizCode,
            listener
        )
        return false
    }

    /**
     * 上传取消
     *
     * @param params
     * @param callback 回调接口，用于向JS层返回结果
     */
    override fun onUploaderCancel(params: JSONObject?, callback: OneServiceCallback) {
        // Rejects null params, a type other than image or video, and an empty filePath. It then
        // cancels by that path and replies at once; any exception becomes CANCEL_ERROR.
        try {
            LogUtils.debug(TAG, "onUploaderCancel     params : $params")
            // 检查参数是否为空
            if (params == null) {
                callback.failed("INVALID_PARAMS", "参数不能为空", "Parameters cannot be null")
                return
            }

            // 检查文件类型是否合法
            val fileType = params.optString("fileType", "image")
            if (fileType != "image" && fileType != "video") {
                callback.failed("INVALID_FILE_TYPE", "文件类型不合法", "File type is invalid")
                return
            }

            // 获取文件路径
            val filepath = params.optString("filePath")
            if (filepath.isNullOrEmpty()) {
                callback.failed("INVALID_FILE_TYPE", "path is null or empty", "Cancel error occurred")
                return
            }
            // 取消上传
            UploadUtils.getInstance().cancelUpload(filepath)
            // This reply is sent right after the cancel request, separately from any
            // uploaderCancel event the upload listener emits for the same task.
            val result = JSONObject()
            result.put("filePath", filepath)
            result.put("fileType", fileType)
            val results = linkedMapOf<String, Any>()
            results["uploaderCancel"] = result
            LogUtils.debug(TAG, "cancelSuccess: $results")
            callback.success(results)
        } catch (e: Exception) {
            callback.failed(
                "CANCEL_ERROR", "取消上传过程中发生错误: ${e.message}", "Cancel error occurred"
            )
        }
    }

    /**
     * 文件上传
     *
     * @param params 包含文件路径的参数对象
     * @param callback 回调接口，用于向JS层返回结果
     */
    override fun onUploaderFile(params: JSONObject?, callback: OneServiceCallback) {
        // Every exception thrown while validating or starting uploads ends in the catch below as
        // UPLOAD_ERROR; later listener events report on their own.
        try {
            LogUtils.debug(TAG, "onUploaderFile >> params : $params")
            // 检查参数是否为空
            if (params == null) {
                callback.failed("INVALID_PARAMS", "参数不能为空", "Parameters cannot be null")
                return
            }

            // 检查文件类型是否合法
            val fileType = params.optString("fileType", "image")
            // Stored before the type check, so the field reflects the request even when it is
            // rejected.
            this.fileType = fileType
            if (fileType != "image" && fileType != "video") {
                callback.failed("INVALID_FILE_TYPE", "文件类型不合法", "File type is invalid")
                return
            }
            val imageBizCode = params.optString("imageBizCode")
            val videoBizCode = params.optString("videoBizCode")
            // One listener serves every upload of this request. Progress, start and cancel events
            // go straight to this request's callback, so JS receives many success calls per
            // request, each keyed by the event name.
            val listener = object : IUploaderListener {
                // 上传进度回调
                override fun onProgress(task: IUploaderTask, progress: Int) {
                    // 返回给JS上传状态
                    val result = JSONObject().apply {
                        put("filePath", task.filePath)
                        put("fileType", task.fileType)
                        put("progress", progress)
                    }
                    val results = linkedMapOf<String, Any>()
                    results["uploaderProgress"] = result
                    LogUtils.debug(TAG, "onUploaderProgress: $results")
                    callback.success(results)
                }

                // 上传成功回调
                override fun onSuccess(result: UploadResult) {
                    // A video request reports success once, after both halves. For example, if the
                    // video finishes first only videoUploaded is set and nothing is sent; when the
                    // cover (type image) then succeeds, both flags are true and a single
                    // uploaderSuccess carries the video id, fileUrl and coverUrl.
                    if (fileType == "video") {
                        if (result.fileType == "video") {
                            this@UploaderOneServiceProxy.videoUploaded = true
                            this@UploaderOneServiceProxy.videoResult = result
                        } else if (result.fileType == "image") {
                            this@UploaderOneServiceProxy.imageUploaded = true
                            this@UploaderOneServiceProxy.coverResult = result
                        }
                        if (this@UploaderOneServiceProxy.videoUploaded && this@UploaderOneServiceProxy.imageUploaded) {
                            // 返回给JS上传完毕状态
                            val data = JSONObject().apply {
                                put(
                                    "filePath",
                                    filePathMap[this@UploaderOneServiceProxy.videoResult?.filePath
                                        ?: ""]
                                )
                                put("fileType", "video")
                                put("fileId", this@UploaderOneServiceProxy.videoResult?.mediaCloudFileId)
                                // fileUrl and coverUrl both come from resultCode of their
                                // respective results.
                                put("fileUrl", this@UploaderOneServiceProxy.videoResult?.resultCode)
                                put("coverUrl", this@UploaderOneServiceProxy.coverResult?.resultCode)
                            }
                            val results = linkedMapOf<String, Any>()
                            results["uploaderSuccess"] = data
                            LogUtils.debug(TAG, "onUploaderSuccess: $results")
                            this@UploaderOneServiceProxy.callback?.success(results)
                            // Clears the pairing state and the stored callback so the next video
                            // request starts fresh.
                            reset()
                        }
                    }else{
                        // 返回给JS上传完毕状态
                        val data = JSONObject().apply {
                            // Each image is reported on its own as it finishes, without waiting
                            // for the other images of the request.
                            put("filePath", result.filePath)
                            put("fileType", result.fileType)
                            put("fileId", result.mediaCloudFileId)
                            put("fileUrl", result.resultCode)
                        }
                        val results = linkedMapOf<String, Any>()
                        results["uploaderSuccess"] = data
                        LogUtils.debug(TAG, "onUploaderSuccess: $results")
                        callback.success(results)
                    }
                }

                // 上传错误回调
                override fun onFailure(result: UploadResult) {
                    // 返回给JS上传失败状态
                    val error = result.error
                    // Falls back to a generic message and UPLOAD_FAILED when the result carries no
                    // error.
                    val errorMsg = error?.c ?: "上传失败"
                    val errorCode = error?.a ?: "UPLOAD_FAILED"
                    val data = JSONObject()
                    // Image events report their own path; other types go through filePathMap,
                    // which yields null if the id was never recorded.
                    val filePath = if (result.fileType == "image") {
                        result.filePath
                    } else {
                        filePathMap[result.filePath]
                    }
                    data.put("filePath", filePath)
                    data.put("fileType", result.fileType)
                    LogUtils.debug(TAG, "onUploaderFailure: errorCode = $errorCode, errorMsg = $errorMsg, filePath = $filePath, fileType = ${result.fileType}")
                    // Any failure resets the video pairing state, including a failure of one image
                    // among several. A video request whose video or cover fails therefore never
                    // sends the combined success.
                    this@UploaderOneServiceProxy.reset()
                    callback.failed(
                        errorCode, errorMsg, "Upload failed", data
                    )
                }

                // 上传开始回调
                override fun onStart(task: IUploaderTask) {
                    val result = JSONObject().apply {
                        // Same path rule as onFailure: images by task path, videos and covers
                        // through filePathMap.
                        val filePath =
                            if (task.fileType == "image") task.filePath else filePathMap[task.filePath]

                        put("filePath", filePath)
                        put("fileType", task.fileType)
                    }
                    val results = linkedMapOf<String, Any>()
                    results["uploaderStart"] = result
                    LogUtils.debug(TAG, "onUploaderStart: $results")
                    callback.success(results)
                }

                // 上传取消回调
                override fun onCancel(result: UploadResult) {
                    val data = JSONObject().apply {
                        put("fileType", result.fileType)
                        val filePath =
                            if (result.fileType == "image") result.filePath else filePathMap[result.filePath]
                        put("filePath", filePath)
                        put("fileId", result.mediaCloudFileId)
                    }
                    val results = linkedMapOf<String, Any>()
                    results["uploaderCancel"] = data
                    LogUtils.debug(TAG, "onUploaderCancel: $results")
                    callback.success(results)
                }
            }

            if (fileType == "video") {
                // compressVideo's result only signals that an error was already reported; either
                // way nothing follows in this method.
                if (compressVideo(
                        params, callback, fileType, videoBizCode, listener, imageBizCode
                    )
                ) return
            } else {
                // imageFile must be a non-empty JSON array of paths. Each path doubles as its
                // upload id, so its events come back with the same path.
                val filePaths = params.optJSONArray("imageFile")
                if (filePaths == null || filePaths.length() == 0) {
                    callback.failed(
                        "INVALID_FILE_PATH", "文件路径不能为空", "File path cannot be null"
                    )
                    return
                }
                LogUtils.debug(
                    TAG,
                    "filePaths: $filePaths, bizCode: $imageBizCode, fileType: $fileType"
                )
                // Starts every image upload at once. getString throws for a non-string element,
                // which lands in the catch below after the earlier uploads have already started.
                for (i in 0 until filePaths.length()) {
                    val filePath = filePaths.getString(i)
                    UploadUtils.getInstance()
                        .startUpload(filePath, filePath, fileType, imageBizCode, listener)
                }
            }
        } catch (e: Exception) {
            // Logs and reports UPLOAD_ERROR, then calls releaseCompress, which only logs.
            LogUtils.debug(TAG, "UPLOAD_ERROR     E : ${e.message}")
            callback.failed(
                "UPLOAD_ERROR", "上传过程中发生错误: ${e.message}", "Upload error occurred"
            )
            releaseCompress()
        }
    }
}
