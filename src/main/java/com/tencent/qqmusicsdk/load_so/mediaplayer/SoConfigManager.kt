package com.tencent.qqmusicsdk.load_so.mediaplayer

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicsdk.load_so.SoInfo
import com.tencent.qqmusiccommon.storage.Util4File
import org.json.JSONObject

/**
 * so 配置管理类
 * 负责加载和管理 SO 相关配置信息
 */
object SoConfigManager {
    /**
     * DownloadProxy 下载代理标识
     */
    const val downloadProxyTag: String = "DownloadProxy"

    /**
     * so 信息配置（延迟初始化）
     * 包含从 so_info.json 读取的 SO 文件信息（名称、URL、MD5、大小）
     */
    private val soInfoConfig = lazy { SoInfoConfig() }

    /**
     * so 映射配置（延迟初始化）
     * 包含从 SoMap.json 读取的当前 ABI 的 SO 映射配置
     */
    private val soMapConfig = lazy { SoMapConfig() }

    /**
     * 解析 JSON 字符串
     * @param json JSON 字符串
     * @return JSONObject 解析结果，解析失败返回空 JSONObject
     */
    private fun parseJson(json: String?): JSONObject =
        try {
            // A null or empty string yields an empty object without parsing, so a missing asset is
            // treated like an absent ABI key.
            if (json.isNullOrEmpty()) JSONObject() else JSONObject(json)
        } catch (e: Exception) {
            // Malformed JSON is logged and replaced by an empty object, so no parse exception
            // reaches the lazy initializers. They then find no data for the ABI.
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/load_so/mediaplayer/SoConfigManager", "parseJson")
            JSONObject()
        }

    /**
     * so 信息配置内部类
     * 从 so_info.json 读取 SO 文件的基本信息
     */
    private class SoInfoConfig {
        /**
         * so 信息映射表
         * key: so 名称，value: SoInfo 对象
         */
        private val soInfos: HashMap<String, SoInfo> = hashMapOf()

        /**
         * 构造函数
         * 从 so_info.json 读取数据
         */
        init {
            // 记录开始加载时间
            val startTime = System.currentTimeMillis()
            // 读取 so_info.json 文件内容
            val soInfoString = Util4File.readStringFromAsset("so_info.json")
            // 获取当前 ABI 对应的 so 信息数组
            val soInfoArray = parseJson(soInfoString).optJSONArray(SoLoaderConfigImpl.getAbi())
            // 遍历数组构建 SoInfo 对象
            for (index in 0 until (soInfoArray?.length() ?: 0)) {
                // Non-object entries are skipped. A missing array for the current ABI makes the
                // loop run zero times and leaves the map empty.
                val soInfoJson = soInfoArray?.optJSONObject(index) ?: continue
                // A missing name becomes an empty key, and a later entry with the same name
                // replaces an earlier one.
                val soName = soInfoJson.optString("name", "")
                val url = soInfoJson.optString("url", "")
                val md5 = soInfoJson.optString("md5", "")
                // Size defaults to 0 when absent, and url and md5 default to empty strings.
                val size = soInfoJson.optLong("size", 0)
                soInfos[soName] = SoInfo(soName, url, md5, size)
            }
            // 记录加载耗时
            val costTime = System.currentTimeMillis() - startTime
            SoLoaderConfigImpl.log("load so_info cost = $costTime")
        }

        /**
         * 获取 so 信息映射表
         * @return HashMap<String, SoInfo> so 名称到信息的映射
         */
        fun getSoInfos(): HashMap<String, SoInfo> = soInfos
    }

    /**
     * so 映射配置内部类
     * 从 SoMap.json 读取当前 ABI 的 SO 映射配置
     */
    private class SoMapConfig {
        /**
         * so 映射 JSON 对象
         * 包含当前 ABI 下的 SO 映射配置
         */
        private var soMapJson: JSONObject? = null

        /**
         * 构造函数
         * 从 SoMap.json 读取数据
         */
        init {
            // 输出当前 CPU ABI 信息
            SoLoaderConfigImpl.log("cpu = ${SoLoaderConfigImpl.getAbi()}")
            // 记录开始加载时间
            val startTime = System.currentTimeMillis()
            // 读取 SoMap.json 文件内容
            val soMapString = Util4File.readStringFromAsset("SoMap.json")
            // 获取当前 ABI 对应的 SO 映射配置
            soMapJson = parseJson(soMapString).optJSONObject(SoLoaderConfigImpl.getAbi())
            // 记录加载耗时
            val costTime = System.currentTimeMillis() - startTime
            SoLoaderConfigImpl.log("read SoMap cost = $costTime")
        }

        /**
         * 获取 so 映射 JSON 对象
         * @return JSONObject? so 映射配置，可能为 null
         */
        fun getSoMapJson(): JSONObject? = soMapJson

        /**
         * 设置 so 映射 JSON 对象
         * @param jsonObject 新的 so 映射配置
         */
        fun setSoMapJson(jsonObject: JSONObject?) {
            // Replaces what getSoMapJson returns for later callers without reading the asset
            // again; null makes later lookups see no map.
            soMapJson = jsonObject
        }
    }

    /**
     * 获取 so 信息配置
     * @return SoInfoConfig so 信息配置对象
     */
    private fun getSoInfoConfig(): SoInfoConfig = soInfoConfig.value

    /**
     * 获取 so 映射配置对象
     * @return SoMapConfig so 映射配置
     */
    private fun getSoMapConfig(): SoMapConfig = soMapConfig.value

    /**
     * 获取 so 信息映射表
     * @return HashMap<String, SoInfo> so 信息映射
     */
    fun getSoInfoMap(): HashMap<String, SoInfo> = getSoInfoConfig().getSoInfos()

    /**
     * 获取 so 映射 JSON 配置
     * @return JSONObject? so 映射配置，可能为 null
     */
    fun getSoMapJsonConfig(): JSONObject? = getSoMapConfig().getSoMapJson()
}
