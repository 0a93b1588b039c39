package com.tencent.qqmusicsdk.load_so.mediaplayer

import android.os.Looper
import android.os.SystemClock
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.data.VoidReturn
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator
import com.tencent.qqmusicsdk.load_so.ISoLoadCallback
import com.tencent.qqmusicsdk.load_so.SoLoader
import java.io.File

/**
 * SO 库管理类
 * 负责 so 文件的下载、加载和路径管理
 */
object SoLibraryManager {
    /**
     * 慢加载阈值（毫秒）
     * 在主线程加载超过该时间会记录错误日志
     */
    private const val slowLoadThresholdMs = 16

    /**
     * so 加载配置实例
     */
    private val config = SoLoaderConfigImpl

    /**
     * 360 音频解码器 so 名称
     */
    private val decoder360raSoName = "qm_native_decoder_360ra"

    /**
     * Dolby 解码器 so 名称
     */
    private val dolbySoName = "qm_native_decoder_dolby"

    /**
     * P2P 连接 so 名称
     */
    private val p2pSoName = "tp2p"

    /**
     * 网络基础库 so 名称
     */
    private val netbaseSoName = "netbase"

    /**
     * WNS 轻量级网络 so 名称
     */
    private val wnsLiteNetworkSoName = "WnsLiteNetwork"

    /**
     * 初始化代码块
     * 配置 SoLoader 使用当前项目配置
     */
    init {
        // Runs on first access to this object, so every SoLoader call made through it sees this
        // config already set.
        SoLoader.setConfig(config)
    }

    /**
     * 检查 so 文件是否存在
     * @param soName so 文件名称（不含 .so 扩展名）
     * @return Boolean so 文件是否存在
     */
    @JvmStatic
    fun isSoFileExists(soName: String): Boolean = getSoFilePath(soName)?.let { File(it).exists() } ?: false

    /**
     * 下载 so 文件
     * @param soName so 文件名称
     * @param callback 下载结果回调
     */
    @JvmStatic
    fun downloadSo(soName: String, callback: ISoLoadCallback?) {
        // 记录开始下载时间
        val startTime = SystemClock.elapsedRealtime()
        // 封装回调以添加日志
        val wrappedCallBack = object : ISoLoadCallback {
            // The caller's callback runs before the time is measured, so the logged time includes
            // the caller's own handling.
            override fun onLoadFailed(soName: String?, code: Int, msg: String?) {
                callback?.onLoadFailed(soName, code, msg)
                // 记录下载失败日志
                val costTime = SystemClock.elapsedRealtime() - startTime
                SoLoaderConfigImpl.log("[downloadSo] $soName: failure(code=$code, msg=$msg, time=$costTime)")
            }

            override fun onLoadSuccess(soName: String?, code: Int) {
                callback?.onLoadSuccess(soName, code)
                // 记录下载成功日志
                val costTime = SystemClock.elapsedRealtime() - startTime
                SoLoaderConfigImpl.log("[downloadSo] $soName: success(code=$code, time=$costTime)")
            }
        }
        SoLoader.downloadSoIfNeeded(soName, wrappedCallBack)
    }

    /**
     * 获取 so 文件路径
     * @param soName so 文件名称
     * @return String? so 文件完整路径，不存在返回 null
     */
    @JvmStatic
    fun getSoFilePath(soName: String): String? = SoLoader.findSoPath(soName)

    /**
     * 获取 Dolby 解码器 so 名称
     * @return String Dolby so 文件名称
     */
    @JvmStatic
    fun getDolbySoName(): String = dolbySoName

    /**
     * 获取网络基础库 so 名称
     * @return String netbase so 文件名称
     */
    @JvmStatic
    fun getNetbaseSoName(): String = netbaseSoName

    /**
     * 获取 360 音频解码器 so 名称
     * @return String 360 解码器 so 文件名称
     */
    @JvmStatic
    fun getDecoder360raSoName(): String = decoder360raSoName

    /**
     * 获取 P2P 连接 so 名称
     * @return String P2P so 文件名称
     */
    @JvmStatic
    fun getP2pSoName(): String = p2pSoName

    /**
     * 获取 WNS 轻量级网络 so 名称
     * @return String WNS Lite Network so 文件名称
     */
    @JvmStatic
    fun getWnsLiteNetworkSoName(): String = wnsLiteNetworkSoName

    /**
     * 加载并下载 so 库
     * @param soName so 文件名称
     * @param callback 加载结果回调
     * @return Boolean 是否加载成功
     */
    @JvmStatic
    @JvmOverloads
    fun loadAndDownloadLibrary(soName: String?, callback: ISoLoadCallback? = null): Boolean {
        // 记录开始加载时间
        val startTime = SystemClock.elapsedRealtime()
        // Wraps the caller's callback with timing, a slow-load check and a monitoring record, and
        // the caller's callback runs first.
        val loadCallBack = object : ISoLoadCallback {
            override fun onLoadFailed(soName: String?, code: Int, msg: String?) {
                callback?.onLoadFailed(soName, code, msg)
                // 记录加载失败日志
                val costTime = SystemClock.elapsedRealtime() - startTime
                slowLoad(costTime)
                SoLoaderConfigImpl.log("[loadAndDownloadLibrary] $soName: failure(code=$code, msg=$msg, time=$costTime)", "W")
                // Failures are also sent to method monitoring with the code and message as
                // received.
                controlTrack(isSuccess = false, soName = soName, errorCode = code, errorMsg = msg)
            }

            /**
             * 检查 so 加载是否过慢
             * 如果加载时间超过阈值且在主线程执行，记录错误日志
             * @param costTime 加载耗时（毫秒）
             */
            private fun slowLoad(costTime: Long) {
                // Only main-thread loads are flagged: 20 ms on the main thread logs an error,
                // while 20 ms elsewhere or 16 ms anywhere does not. The measured time includes the
                // caller's callback.
                if (costTime > slowLoadThresholdMs && Looper.myLooper() == Looper.getMainLooper()) {
                    // This soName is the loadAndDownloadLibrary argument, not the callback
                    // argument, and prints as "null" when it is null.
                    val slowLoadMsg = "$soName load spend much time!!!"
                    SoLoaderConfigImpl.log(slowLoadMsg, "E")
                }
            }

            override fun onLoadSuccess(soName: String?, code: Int) {
                callback?.onLoadSuccess(soName, code)
                // 记录加载成功日志
                val costTime = SystemClock.elapsedRealtime() - startTime
                slowLoad(costTime)
                SoLoaderConfigImpl.log("[loadAndDownloadLibrary] $soName: success(code=$code, time=$costTime)")
                controlTrack(isSuccess = true, soName = soName, errorCode = code, errorMsg = "")
            }
        }
        return SoLoader.loadSo(soName, loadCallBack)
    }

    /**
     * 顺序加载 so 文件列表
     * 使用递归方式确保顺序加载，前一个成功后才加载下一个
     * @param soNameList so 文件名称列表
     * @param index 当前加载索引，默认从 0 开始
     * @param callback 加载完成回调
     */
    @JvmStatic
    @JvmOverloads
    fun loadSoSequentially(soNameList: List<String>, index: Int = 0, callback: ISoLoadCallback? = null) {
        // An empty list, or an index at or past the end, loads nothing and invokes no callback.
        if (index < soNameList.size) {
            // The next load starts only from onLoadSuccess, so a failure stops the chain and
            // reports the failing name, and later entries are never loaded.
            loadAndDownloadLibrary(soNameList[index], object : ISoLoadCallback {
                /**
                 * 单个 so 加载成功
                 * 继续加载下一个，并在最后一个加载成功时通知回调
                 * @param soName so 文件名称
                 * @param code 加载结果码
                 */
                override fun onLoadSuccess(soName: String?, code: Int) {
                    // 加载下一个 so 文件
                    loadSoSequentially(soNameList, index + 1, callback)
                    // 如果是最后一个，通知回调
                    if (index == soNameList.size - 1) {
                        // Success is reported once, with the last name and code; for the last
                        // index the recursive call above loads nothing. With ["a", "b"], a loads,
                        // then b, then the callback receives "b".
                        callback?.onLoadSuccess(soName, code)
                    }
                }

                /**
                 * 单个 so 加载失败
                 * 立即通知回调，不再继续加载后续 so
                 * @param soName so 文件名称
                 * @param code 错误码
                 * @param msg 错误信息
                 */
                override fun onLoadFailed(soName: String?, code: Int, msg: String?) {
                    // 立即停止加载并通知失败
                    callback?.onLoadFailed(soName, code, msg)
                }
            })
        }
    }

    /**
     * SO 加载结果回调
     * 将加载结果记录到方法监控
     *
     * @param isSuccess 是否加载成功
     * @param soName 库名称
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    private fun controlTrack(isSuccess: Boolean, soName: String?, errorCode: Int, errorMsg: String?) {
        // Start and duration are taken back to back, so the logged duration covers only ID
        // generation; the load outcome travels in the argument array.
        val startUptime = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodExit(
            VoidReturn,
            "com/tencent/qqmusicsdk/load_so/mediaplayer/SoLibraryManager",
            "onLoadSoResult",
            arrayOf<Any?>(isSuccess, soName, errorCode, errorMsg),
            SystemClock.uptimeMillis() - startUptime,
            startUptime,
            methodId,
            null,
            arrayOf("com.tencent.qqmusicsdk.instght.IPlaybackSoLoaderLogic")
        )
    }
}
