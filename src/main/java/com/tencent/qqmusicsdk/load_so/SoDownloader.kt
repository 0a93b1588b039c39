/*
 * Downloads a native library into the download folder unless a valid copy already exists,
 * reporting the outcome through ISoLoadCallback. download takes a per-library file lock, then
 * downloadImpl checks the cache, network and URL and joins or starts a load through a shared
 * SoLoadStatus. It hands the URL to DownloadService with a temp file as the target. The listener
 * verifies size and MD5, renames the temp file to the platform library name and saves the MD5
 * record before the status object notifies callers. A wrapping callback releases the file lock
 * before the caller hears the result.
 */
package com.tencent.qqmusicsdk.load_so

import android.os.Bundle
import com.tencent.qqmusic.module.common.connect.RequestMsg
import com.tencent.qqmusic.module.common.file.FileUtil
import com.tencent.qqmusic.qzdownloader.DownloadServiceListener
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicsdk.network.DownloadService
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileLock
import java.util.concurrent.ConcurrentHashMap

internal object SoDownloader {
    /**
     * 表示某个so是否正在下载  [SoDownloader]
     */
    private val LOADING_STATUS = ConcurrentHashMap<String, SoLoadStatus>()

    /**
     * 检查SO文件是否完好，先比较大小，再比较MD5
     */
    private fun isSoFileValid(soFile: File, soInfo: SoInfo): Boolean {
        // Unlike SoCacheManager.isSoValid, this always hashes the whole file and ignores any
        // stored MD5 record, which suits a freshly downloaded temp file.
        return soFile.exists() && soInfo.size == soFile.length() && soInfo.md5 == FileUtil.getFileMd5(soFile)
    }

    /**
     * 下载SO文件
     * @return Boolean true表示本地已有可用so，false表示加载失败或已开始异步下载
     */
    private fun downloadImpl(config: SoLoaderConfig, soInfo: SoInfo, callback: ISoLoadCallback?): Boolean {
        val soName = soInfo.soName
        config.log("[downloadSo] soName = $soName")
        // Code 4 marks a library already present locally; this path returns true synchronously and
        // starts no download.
        SoCacheManager.findSoFile(config.getContext(), soInfo)?.takeIf { it.exists() }?.let {
            callback?.onLoadSuccess(soName, 4)
            return true
        }

        if (!ApnManager.isConnected()) {
            callback?.onLoadFailed(soName, 2000, "network disable")
            return false
        }

        if (soInfo.url.isEmpty()) {
            callback?.onLoadFailed(soName, 2001, "url is empty")
            return false
        }

        // Calling putIfAbsent and then reading the map again makes concurrent callers end up
        // sharing the same SoLoadStatus for one name.
        val loadStatus = LOADING_STATUS[soName] ?: run {
            LOADING_STATUS.putIfAbsent(soName, SoLoadStatus())
            LOADING_STATUS[soName]
        }
        if (loadStatus == null || !loadStatus.tryBeginLoad(callback)) {
            // 当前后台线程正在下载
            return false
        }

        val soDir = SoCacheManager.getDownloadDir(config.getContext()).apply {
            mkdirs()
        }
        // The download goes to temp_<name>, which parseSoName ignores, and only a verified file is
        // renamed to the final name, so findSoFile does not see a partial file.
        val tempSoFile = File(soDir, "temp_$soName")

        config.log("[downloadSo] $soName start download")
        // 执行下载
        DownloadService.getDefault().download(
            RequestMsg(soInfo.url).apply {
                isStreamMode = true
            },
            3,
            tempSoFile.absolutePath,
            object : DownloadServiceListener() {
                override fun onDownloading(key: Bundle?, curSize: Long, allSize: Long): Boolean {
                    return false
                }

                override fun onFinish(state: Int, respCode: Int, errorCode: Int, key: Bundle?) {
                    // Validation runs even after a reported finish, so a truncated or altered body
                    // never becomes the library file.
                    if (!isSoFileValid(tempSoFile, soInfo)) {
                        tempSoFile.delete()
                        loadStatus.notifyFailed(soName, 1003, "check so fail")
                        return
                    }
                    val soFileName = System.mapLibraryName(soInfo.soName)
                    val soFile = File(soDir, soFileName)
                    config.log("rename to ${soFile.absolutePath}")
                    if (tempSoFile.renameTo(soFile)) {
                        // The MD5 record is written right after the rename, so the next isSoValid
                        // call compares the record instead of rehashing.
                        if (SoCacheManager.saveMd5(soDir, soInfo.soName, soInfo.md5)) {
                            loadStatus.notifyLoaded(soInfo.soName, 0)
                        } else {
                            loadStatus.notifyFailed(soName, 1005, "save md5 error")
                        }
                    } else {
                        tempSoFile.delete()
                        loadStatus.notifyFailed(soName, 1004, "rename fail")
                    }
                }

                override fun onUnFinish(state: Int, respCode: Int, errorCode: Int, key: Bundle?) {
                    tempSoFile.delete()
                    // Download errors are shifted by 2500 into their own code range; for example,
                    // errorCode 3 becomes 2503.
                    loadStatus.notifyFailed(soName, errorCode + 2500, "so download fail")
                }
            }
        )

        // A started download returns false; its result arrives later through the callback.
        return false
    }

    private fun releaseFileLock(lock: FileLock?) {
        // Release failures are logged and swallowed, so the caller's callback still runs.
        runCatching {
            lock?.release()
        }.onFailure {
            MethodCallLogger.logException(it, "com/tencent/qqmusicsdk/load_so/SoDownloader", "releaseFileLock")
        }
    }

    /**
     * 下载SO
     * @param callback 加载结果回调
     */
    fun download(config: SoLoaderConfig, soInfo: SoInfo, callback: ISoLoadCallback?): Boolean {
        var lock: FileLock? = null
        runCatching {
            val lockFile = SoCacheManager.getLockFile(config.getContext(), soInfo.soName)
            // Blocks until this process holds the exclusive lock for the library, on the same lock
            // file that copySoFromApk locks.
            lock = RandomAccessFile(lockFile, "rw").channel.lock()

            // 加载结束后释放文件锁，再通知调用方
            return downloadImpl(config, soInfo, object : ISoLoadCallback {
                override fun onLoadSuccess(soName: String?, code: Int) {
                    releaseFileLock(lock)
                    callback?.onLoadSuccess(soName, code)
                }

                override fun onLoadFailed(soName: String?, code: Int, msg: String?) {
                    releaseFileLock(lock)
                    callback?.onLoadFailed(soName, code, msg)
                }
            })
        }.onFailure { e ->
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/load_so/SoDownloader", "download")
            releaseFileLock(lock)
            // Any exception, such as failing to open or lock the lock file, is reported as code
            // 1007 with the exception message.
            callback?.onLoadFailed(soInfo.soName, 1007, e.message)
        }

        return false
    }
}
