package com.tencent.qqmusicsdk.load_so.mediaplayer

import android.content.Context
import android.os.Build
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusicsdk.load_so.CanDownloadResult
import com.tencent.qqmusicsdk.load_so.SoInfo
import com.tencent.qqmusicsdk.load_so.SoLoaderConfig
import com.tencent.qqmusicsdk.utils.Utils
import org.json.JSONObject

/**
 * SO 加载配置实现类
 * 继承自 [SoLoaderConfig]，为当前项目提供 SO 加载所需的配置实现
 */
object SoLoaderConfigImpl : SoLoaderConfig() {
    /**
     * 支持的 ABI 列表
     * x86_64 架构
     */
    const val x86_64Abi = "x86_64"

    /**
     * 支持的 ABI 列表
     * x86 架构
     */
    const val x86Abi = "x86"

    /**
     * 支持的 ABI 列表
     * armeabi-v7a 架构（32 位 ARM 设备）
     */
    const val armeabiV7aAbi = "armeabi-v7a"

    /**
     * 支持的 ABI 列表
     * arm64-v8a 架构（64 位 ARM 设备）
     */
    const val arm64V8aAbi = "arm64-v8a"

    /**
     * 应跳过从 APK 加载的 SO 名称集合（延迟初始化）
     * 当前仅包含 DownloadProxy
     */
    private val skipLoadFromApkSet = lazy { setOf(SoConfigManager.downloadProxyTag) }

    /**
     * 获取需要跳过从 APK 加载的 SO 名称集合
     * @return Set<String> SO 名称集合
     */
    private fun getSkipLoadFromApkSet(): Set<String> = skipLoadFromApkSet.value

    /**
     * 获取当前设备的 ABI
     * 根据系统首选 ABI 选择合适的架构目录
     * @return String ABI 名称（x86、x86_64、armeabi-v7a、arm64-v8a）
     */
    override fun getAbi(): String {
        // The first supported ABI is the preferred one; a null or empty array gives null and falls
        // through to the ARM checks.
        val abi = Build.SUPPORTED_ABIS?.firstOrNull()
        // x86 和 x86_64 有区别
        val x86AbiResult = if (abi?.contains("x86") == true) {
            // Only the exact names x86 and x86_64 are kept; any other string containing x86 falls
            // through to the ARM checks.
            when (abi) {
                x86_64Abi -> x86_64Abi
                x86Abi -> x86Abi
                else -> null
            }
        } else {
            null
        }

        // The result is the key looked up in so_info.json and SoMap.json, so it must match their
        // top-level names. Anything not x86 defaults to armeabi-v7a unless isArm64Device is true.
        return when {
            // 宿主为 x86
            x86AbiResult != null -> x86AbiResult
            // ARM width comes from Utils.isArm64, not from the ABI list, so a first ABI of
            // arm64-v8a still gives armeabi-v7a when that returns false.
            isArm64Device() -> arm64V8aAbi
            else -> armeabiV7aAbi
        }
    }

    override fun getContext(): Context = UtilContext.getApp()

    /**
     * 获取指定 SO 的信息
     * 根据配置信息返回 SO 的元数据（名称、URL、MD5、大小）
     * @param soName so 名称
     * @return SoInfo SO 信息对象，不存在返回 null
     */
    override fun getSoInfo(soName: String): SoInfo? = SoConfigManager.getSoInfoMap()[soName]

    /**
     * 获取 so 映射配置 JSON
     * @return JSONObject? so 映射配置，可能为 null
     */
    @Synchronized
    override fun getSoMapJson(): JSONObject? = SoConfigManager.getSoMapJsonConfig()

    /**
     * 检查是否为 ARM64 设备
     * @return Boolean 是否为 ARM64 架构
     */
    fun isArm64Device(): Boolean = Utils.isArm64()

    /**
     * 判断该 SO 是否跳过从 APK 加载
     * @param soName so 名称
     * @return Boolean 是否跳过
     */
    override fun shouldSkip(soName: String): Boolean = getSkipLoadFromApkSet().contains(soName)

    /**
     * 检查 SO 是否允许下载
     * 直接沿用父类的检查逻辑
     * @param soInfo SO 信息对象
     * @return CanDownloadResult 下载检查结果
     */
    override fun canDownload(soInfo: SoInfo): CanDownloadResult {
        return super.canDownload(soInfo)
    }

    /**
     * 记录日志
     * 根据日志级别调用不同的日志输出方法
     * @param msg 日志消息
     * @param level 日志级别（D=Debug, I=Info, W=Warn, E=Error）
     * @param throwable 可选的异常对象
     */
    override fun log(msg: String?, level: String, throwable: Throwable?) {
        // Matching is exact and case-sensitive, and any other level drops the message.
        when (level) {
            "D" -> MLog.d("SO_LOADER", msg, throwable)
            "I" -> MLog.i("SO_LOADER", msg, throwable)
            "W" -> MLog.w("SO_LOADER", msg, throwable)
            "E" -> MLog.e("SO_LOADER", msg, throwable)
        }
    }
}
