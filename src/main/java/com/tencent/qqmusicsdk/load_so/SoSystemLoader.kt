/*
 * Holds four ways to load a native library, each returning a Boolean. Each one catches Throwable,
 * so a failed load gives false instead of throwing. loadFromLibrary and loadFromApk honour
 * config.shouldSkip. loadFromApk checks an md5 and a size taken from the so map before loading,
 * and copies the file out of the APK again when the existing copy fails that check. loadFromPath
 * loads a cached file and deletes it if loading throws. loadFromNet loads nothing itself; it turns
 * the download outcome into notifyLoaded or notifyFailed on the shared SoLoadStatus.
 */
package com.tencent.qqmusicsdk.load_so

import android.annotation.SuppressLint
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.io.File

/**
 * 支持从4个位置加载SO：
 * 1. 系统库内置
 * 2. APK 安装包内置
 * 3. 远程备份地址
 * 4. 指定路径缓存
 */
object SoSystemLoader {

    /**
     * 1 从系统库加载
     * @param soName 库名称
     * @return 是否加载成功
     */
    fun loadFromLibrary(config: SoLoaderConfig, soName: String): Boolean {
        // Throwable is caught because a failed System.loadLibrary raises UnsatisfiedLinkError,
        // which is an Error and not an Exception.
        return try {
            if (config.shouldSkip(soName)) {
                config.log("skip loadFromLibrary")
                return false
            }

            System.loadLibrary(soName)
            true
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/load_so/SoSystemLoader", "loadFromLibrary")
            config.log("尝试加载系统so错误：$soName", "E", e)
            false
        }
    }

    /**
     * 2 APK 安装包内置加载 (保存到应用私有目录)
     *
     * @param soName so名称（不包含"lib"前缀和".so"后缀）
     * @return 是否加载成功
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    fun loadFromApk(config: SoLoaderConfig, soName: String): Boolean {
        try {
            if (config.shouldSkip(soName)) {
                config.log("skip loadFromApk")
                return false
            }

            // Get file MD5 and size from SO map
            val soMap = config.getSoMapJson()
            // optString and optLong return defaults rather than null when a key is missing, so the
            // null test below mainly catches a missing map or a missing entry.
            val soMD5 = soMap?.optJSONObject(soName)?.optString("md5")
            val soSize = soMap?.optJSONObject(soName)?.optLong("size")

            // If MD5 and size not found, skip this step
            if (soMap?.optJSONObject(soName) == null || soMD5 == null || soSize == null) {
                config.log("SoMap[$soName]: ${soMap?.optJSONObject(soName)}", "W")
                return false
            }

            // Build SO file path
            val libName = System.mapLibraryName(soName)
            val soDir = SoCacheManager.getCopyDir(config.getContext())
            val soFile = File(soDir, libName)
            soFile.mkdirs()

            // Check if copied SO file and MD5 are valid
            val libInfo = SoInfo(soName, "", soMD5, soSize)
            // A copy that already passes the check is loaded directly, which avoids copying it
            // again on every start.
            if (SoCacheManager.isSoValid(soFile, libInfo)) {
                try {
                    System.load(soFile.absolutePath)
                    return true
                } catch (e: Throwable) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/load_so/SoSystemLoader", "loadFromApk")
                    // A load failure here falls through to delete the copy and copy it out of the
                    // APK again.
                    config.log("load from copyDir fail ${e.message}", "E")
                }
            }

            // Clean up cached files
            SoCacheManager.getMd5File(soDir, soName).delete()
            soFile.delete()

            // Copy SO file from APK to app's private directory
            if (!SoCacheManager.copySoFromApk(config, soName, soFile)) {
                config.log("copy so from apk error", "W")
                return false
            }

            // Check if copied file is valid
            return if (SoCacheManager.isSoValid(soFile, libInfo)) {
                try {
                    System.load(soFile.absolutePath)
                    true
                } catch (e: Throwable) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/load_so/SoSystemLoader", "loadFromApk")
                    config.log("load apk so fail ${e.message}", "E")
                    soFile.delete()
                    false
                }
            } else {
                config.log("loadFromApk fail", "W")
                soFile.delete()
                false
            }
        } catch (e: Throwable) {
            // This catches errors from reading the JSON, copying files or building paths, so
            // loadFromApk never throws.
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/load_so/SoSystemLoader", "loadFromApk")
            config.log("loadFromApk error: ${e.message}", "E", e)
            return false
        }
    }

    /**
     * 3 从远程地址加载
     * @param soInfo so信息实体
     * @return 是否加载成功
     */
    fun loadFromNet(config: SoLoaderConfig, soInfo: SoInfo, status: SoLoadStatus): Boolean {
        val soName = soInfo.soName
        val canDownload = config.canDownload(soInfo)

        // 判断是否允许下载
        if (!canDownload.enable) {
            // Waiting callbacks receive the code and message chosen by config.canDownload, and the
            // status goes back to idle.
            status.notifyFailed(soName, canDownload.code, canDownload.msg)
            return false
        }

        // 启动下载
        return SoDownloader.download(config, soInfo, object : ISoLoadCallback {

            // The downloader's success code is replaced by 3 when it reaches the waiting
            // callbacks. The one exception is 1000, which is handled below.
            override fun onLoadSuccess(soName: String?, code: Int) {
                // 未启动加载的情况，返回false
                if (code == 1000) {
                    status.notifyFailed(soName, code, "")
                    return
                }

                status.notifyLoaded(soName, 3)
            }

            override fun onLoadFailed(soName: String?, statusCode: Int, message: String?) {
                // Failure codes are passed through unchanged.
                status.notifyFailed(soName, statusCode, message)
            }
        })
    }

    /**
     * 4 尝试从指定 so 路径加载，是一个缓存目录文件。
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    fun loadFromPath(config: SoLoaderConfig, soInfo: SoInfo): Boolean {
        var localFile: File? = null
        try {
            localFile = SoCacheManager.findSoFile(config.getContext(), soInfo)
            config.log("localFile = ${localFile?.absolutePath}")
            // If findSoFile gives null, the method returns false without throwing.
            if (localFile != null) {
                System.load(localFile.absolutePath)
                return true
            }
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/load_so/SoSystemLoader", "loadFromPath")
            if (localFile != null) {
                // The file is deleted after a failed load so the same broken file is not found and
                // loaded again.
                localFile.delete()
            }
            config.log("尝试加载本地so错误：${e.message}", "E", e)
        }

        return false
    }
}
