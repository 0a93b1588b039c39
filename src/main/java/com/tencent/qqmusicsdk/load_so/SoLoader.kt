/*
 * Loads a named native library through an ordered chain of sources and keeps one SoLoadStatus per
 * name in statusMap, so that concurrent callers of the same name do not run the later steps twice.
 * loadSo tries the system library path first. Only the caller whose tryBeginLoad succeeds goes on
 * to the APK copy, the cached path and the network; other callers have their callbacks queued and
 * get false. setConfig must run first, because every other method returns false or null when no
 * config is set.
 */
package com.tencent.qqmusicsdk.load_so

import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** 用于加载so文件的工具类 */
object SoLoader {

    /** 配置信息
     * 默认so加载配置 */
    private var config: SoLoaderConfig? = null

    /** 用来记录各个so文件的加载状态 */
    private val statusMap = ConcurrentHashMap<String, SoLoadStatus>()

    /**
     * 自定义so配置
     * @param soLoaderConfig so配置信息
     */
    fun setConfig(soLoaderConfig: SoLoaderConfig) {
        // Replaces any earlier config; each later call uses whatever instance is set when it reads
        // the field.
        config = soLoaderConfig
    }

    /**
     * 根据soMap下载对应so文件
     * @param soName so名称
     * @param soLoadCallback 加载结果回调
     */
    fun downloadSoIfNeeded(soName: String, soLoadCallback: ISoLoadCallback?): Boolean {
        // With no config, the callback is not called at all.
        val config = config ?: return false

        config.log("[downloadSoIfNeeded] soName = $soName")

        val soInfo = config.getSoInfo(soName)

        // so信息为空
        if (soInfo == null) {
            soLoadCallback?.onLoadFailed(soName, 1002, "soInfo is null")
            return false
        }

        // Goes straight to the downloader and never touches statusMap, so a download here does not
        // change what isSoLoaded reports.
        return SoDownloader.download(config, soInfo, soLoadCallback)
    }

    /**
     * 根据动态库名称，寻找动态库文件路径
     * @param soName so名称
     * @return 路径
     */
    fun findSoPath(soName: String): String? {
        val config = config ?: return null

        val nativeLibDir = File(config.getContext().applicationInfo.nativeLibraryDir)
        // For example, "foo" maps to "libfoo.so" inside the installed native library directory.
        // That directory is checked before the download cache.
        val soFile = File(nativeLibDir, System.mapLibraryName(soName))

        // 在默认库路径下找到了文件，那就是这个文件了
        if (soFile.exists()) {
            return soFile.absolutePath
        }

        // 从文件下载路径找到文件
        val soInfo = config.getSoInfo(soName)
        if (soInfo != null) {
            val localFile = SoCacheManager.findSoFile(config.getContext(), soInfo)
            if (localFile != null && localFile.exists()) {
                return localFile.absolutePath
            }
        }

        return null
    }

    /**
     *  检查某个so是否已加载成功
     *  @param soName so名称
     *  @return true表示已加载
     */
    fun isSoLoaded(soName: String): Boolean {
        // A library loaded at step 1 of loadSo returns before any status is created, so it still
        // reports false here.
        return statusMap[soName]?.isLoaded ?: false
    }

    /**
     * 加载so文件
     * @param soName so名称
     */
    fun loadSo(soName: String?, callback: ISoLoadCallback?): Boolean {
        val config = config ?: return false

        config.log("[loadSo] soName = $soName")

        if (soName == null) {
            callback?.onLoadFailed(soName, 1008, "soName is null")
            return false
        }

        // 1. 优先从系统 so 库加载
        if (SoSystemLoader.loadFromLibrary(config, soName)) {
            callback?.onLoadSuccess(soName, 1)
            return true
        }

        // 2. soName->SoLoadStatus映射中获取加载状态（保证不重复加载）
        var status = statusMap[soName]
        if (status == null) {
            // 不存在则放入新的状态，确保并发下不会重复进入加载过程
            statusMap.putIfAbsent(soName, SoLoadStatus())
            // The map is read again after putIfAbsent so that racing threads all share the
            // instance that won. The losing thread's new object is dropped.
            status = statusMap[soName]
        }

        // 已经存在加载成功的记录，直接回调返回
        if (status?.isLoaded == true) {
            callback?.onLoadSuccess(soName, 5)
            return true
        }

        // 尝试开始加载，失败说明正在加载中
        if (status?.tryBeginLoad(callback) != true) {
            return false
        }

        // 3. 尝试从 APK 内置 so 文件加载
        if (SoSystemLoader.loadFromApk(config, soName)) {
            status?.notifyLoaded(soName, 6)
            return true
        }

        // 4. 尝试从指定路径 so 文件加载
        val libInfo = config.getSoInfo(soName)
        if (libInfo == null) {
            // notifyFailed resets the state to idle, so the next loadSo call retries from the
            // start.
            status?.notifyFailed(soName, 1000, "soInfo is null")
            return false
        } else {
            if (SoSystemLoader.loadFromPath(config, libInfo)) {
                status?.notifyLoaded(soName, 2)
                return true
            }
        }

        // 5. 从远程下载 so 文件
        return SoSystemLoader.loadFromNet(config, libInfo, status!!)
    }
}
