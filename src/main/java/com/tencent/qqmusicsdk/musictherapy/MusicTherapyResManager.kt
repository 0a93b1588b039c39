/*
 * Downloads, unpacks and checks the resource pack that the native SuperSound engine needs.
 * prepareResource downloads a zip into the app files directory. On success it deletes the old
 * unpack directory, unzips, decodes .ogg files and asks the native side to check the directory,
 * all on a background task. It then resumes the caller with one result code. An AtomicBoolean lets
 * only one prepare run at a time.
 */
package com.tencent.qqmusicsdk.musictherapy

import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.qzdownloader.QZDownloader
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult
import com.tencent.qqmusic.qzdownloader.downloader.Downloader
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusiccommon.storage.FileNameUtil
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusiccommon.storage.deleteQFile
import com.tencent.qqmusiccommon.util.MediaFileUtil
import com.tencent.qqmusicsdk.sdklog.SDKLog
import com.tencent.qqmusicsdk.threadcache.PlayerScope
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object MusicTherapyResManager {
    // Result codes of prepareResource
    const val codeSuccess = 0
    const val codeDownloadFailed = 1
    /**
     * Returned when another prepare is already running, not when the resource itself is bad.
     */
    const val codeNotReady = 2
    const val codeInvalidFile = 3
    const val codeUnzipFailed = 4
    const val codeIncomplete = 5
    const val codeVerifyFailed = 6

    private const val TAG = "MusicTherapyResManager"

    private const val resourceUrl =
        "https://cdn.example/music/release/upload/t_mm_file_publish/6650714.zip"
    private const val resourceId = "6650714"

    private const val gainLow = 0.1f
    private const val gainMid = 0.2f
    private const val gainHigh = 0.7f

    /**
     * Lazy because the application context is needed only at first use; resolves to
     * filesDir/music_therapy/<resourceId>.
     */
    private val RES_FULL_DIR by lazy {
        File(File(UtilContext.getContext().filesDir, "music_therapy"), resourceId).absolutePath
    }
    private val downloadPath by lazy {
        File(UtilContext.getContext().filesDir, "music_therapy_$resourceId.zip").absolutePath
    }
    /**
     * Set while a prepare is in flight, and cleared on every path that ends it. A call made
     * meanwhile gets codeNotReady at once.
     */
    private val preparing: AtomicBoolean = AtomicBoolean(false)

    fun getResDirPath(): String {
        return "$RES_FULL_DIR/"
    }

    /**
     * Suspends until exactly one path resumes the continuation. Each path clears preparing before
     * resuming, so a later call can start again. If the resource already checks out, it returns
     * codeSuccess without downloading.
     */
    suspend fun prepareResource(): Int = suspendCoroutine { continuation ->
        if (preparing.compareAndSet(false, true)) {
            if (isResourceReady()) {
                SDKLog.i(TAG, "prepareResource already exist")
                preparing.set(false)
                continuation.resume(codeSuccess)
            } else {
                SDKLog.i(TAG, "prepareResource enter")
                QZDownloader(UtilContext.getContext()).downloadRaw(resourceUrl,
                    downloadPath,
                    object : Downloader.DownloadListener() {
                        override fun onDownloadFailed(url: String?, result: DownloadResult?) {
                            SDKLog.i(TAG, "onDownloadFailed result = $result")
                            preparing.set(false)
                            continuation.resume(codeDownloadFailed)
                        }

                        override fun onDownloadProgress(
                            url: String?,
                            downloadedBytes: Long,
                            totalBytes: Long,
                            speed: Long
                        ) {

                        }

                        override fun onDownloadSucceed(url: String?, result: DownloadResult?) {
                            // Unzipping and decoding run on a background task rather than inside
                            // the downloader callback.
                            PlayerScope.runOnBackground {
                                val unzipPath = RES_FULL_DIR

                                // The old unpack directory must be gone before unzipping; if it
                                // exists and cannot be deleted, the result becomes
                                // codeInvalidFile.
                                val delete = QFile(unzipPath).let { it.exists().not() || it.deleteQFile() }

                                val unzip = if (delete) {
                                    Util4File.unzipFromPath(downloadPath, unzipPath)
                                } else {
                                    false
                                }

                                val isResReady = if (unzip) {
                                    // The decode result is not used; readiness is decided only by
                                    // the native check that follows.
                                    decodeDirectory(unzipPath)
                                    isResourceReady()
                                } else {
                                    false
                                }

                                val prepareSuccess = delete && unzip && isResReady

                                // The first failing step picks the code. For example, delete and
                                // unzip succeed but the check fails gives codeVerifyFailed.
                                val errorCode = when {
                                    prepareSuccess -> codeSuccess
                                    delete.not() -> codeInvalidFile
                                    unzip.not() -> codeUnzipFailed
                                    else -> codeVerifyFailed
                                }

                                SDKLog.i(
                                    TAG,
                                    "onDownloadSucceed prepareSuccess = $prepareSuccess, errorCode = $errorCode"
                                )

                                preparing.set(false)
                                continuation.resume(errorCode)
                            }
                        }
                    })
            }
        } else {
            SDKLog.i(TAG, "prepareResource mIsPreparing")
            continuation.resume(codeNotReady)
        }
    }

    fun isResourceReady(): Boolean {
        // Checks the same directory as getResDirPath, including the trailing slash.
        return SuperSoundJni.ss_bs_check_resource("$RES_FULL_DIR/")
    }

    /**
     * Walks dirPath recursively and hands each file to decodeResourceFile. The flag is overwritten
     * per entry, so the result reflects only the last entry visited, negated. A null or missing
     * path returns true.
     */
    fun decodeDirectory(dirPath: String?): Boolean {
        val ret = dirPath?.let { path ->
            var decodeError = false
            QFile(path).let { file ->
                if (file.exists()) {
                    if (file.isDirectory) {
                        file.listFiles().forEach {
                            decodeError = if (it.isFile) {
                                decodeResourceFile(it.absolutePathNormalized)
                            } else if (it.isDirectory) {
                                decodeDirectory(it.absolutePathNormalized)
                            } else {
                                decodeError
                            }
                        }
                    } else {
                        // A path that is a plain file is decoded directly instead of being walked.
                        decodeError = if (file.isFile) {
                            decodeResourceFile(file.absolutePathNormalized)
                        } else {
                            false
                        }
                    }
                }
            }
            decodeError
        } ?: false

        return ret.not()
    }

    /**
     * Only files with an .ogg extension are converted; any other file, or a null path, counts as
     * success. A failed conversion is logged and returns false.
     */
    private fun decodeResourceFile(filePath: String?): Boolean {
        var isSuccess = true
        filePath?.let {
            if (".ogg".equals(FileNameUtil.getFileExt(it), ignoreCase = true)) {
                isSuccess = MediaFileUtil.decodeToWavNextToSource(it)
                if (isSuccess.not()) {
                    SDKLog.e(TAG, "decodeResourceFile decode failed, filePath = $filePath")
                }
            }
        }
        return isSuccess
    }
}
