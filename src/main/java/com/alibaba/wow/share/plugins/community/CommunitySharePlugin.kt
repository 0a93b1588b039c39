/*
 * Hands share data from native code to an H5 community page. openSharePage stores the raw JSON
 * payload in an in-memory map under its hashed key and opens the page with that key in the URL.
 * buildResultJson later looks the key up and turns the stored payload into the result object the
 * page reads. openSharePage must run first for a key to resolve, and since it clears the map each
 * time, only the latest payload can be found. buildResultJson reports every failure as a
 * success=false object with a message instead of throwing.
 */
package com.alibaba.wow.share.plugins.community

import com.alibaba.wow.baseutil.app.IAppInfo
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.EncryptUtils
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.share.entity.ShareParamsEntity
import org.json.JSONArray
import org.json.JSONObject

// 从原生到h5传递分享数据
object CommunitySharePlugin {
    const val TAG = "CommunitySharePlugin"
    const val preBaseUrl =
        "https://pre-pages-fast.m.taobao.com/wow/z/uniapp/1100643/genie-mini-app/wow-community-h5-ssr/"
    const val baseUrl =
        "https://pages-fast.m.taobao.com/wow/z/uniapp/1100643/genie-mini-app/wow-community-h5-ssr/"
    /**
     * Starts with "?&", so openSharePage can append "&md5=..." directly after it.
     */
    const val queryParams = "?&_ali_nav_bar_=false&_ali_trans_status_bar_=false&autoChoose=false"
    private val shareParams = mutableMapOf<String, String>()

    /**
     * 获取分享result
     */
    fun buildResultJson(md5: String): JSONObject {
        // A key from an earlier share stops resolving once a later openSharePage has cleared the
        // map.
        if (shareParams[md5] == null) {
            return JSONObject().apply {
                put("success", false)
                put("message", "未找到分享数据")
            }
        }
        // A null from fromJson is reported as a parse failure, separate from the missing-key case.
        val entity = ShareParamsEntity.fromJson(shareParams[md5])
        if (entity == null) {
            return JSONObject().apply {
                put("success", false)
                put("message", "分享数据解析失败")
            }
        }

        return runCatching {
            val list = JSONArray()
            (entity.imageUrl ?: emptyList()).forEach { item ->
                list.put(JSONObject().apply {
                    put("path", item.path ?: "")
                    // The page receives only paths and sizes, because base64 is always sent empty.
                    put("base64", "")
                    put("width", item.width)
                    put("height", item.height)
                    put("size", item.size)
                })
            }
            val jsonItem = JSONObject().apply {
                put("picList", list)
                // 只取第一个视频数据
                val videoData = JSONObject()
                (entity.videoUrl ?: emptyList()).firstOrNull()?.let { video ->
                    videoData.put("path", video.path ?: "")
                    videoData.put("poster", video.poster ?: "")
                    videoData.put("size", video.size)
                    videoData.put("duration", video.duration)
                    videoData.put("height", video.height)
                    videoData.put("width", video.width)
                }
                // With no videos, videoData stays an empty object rather than being left out, and
                // only the first video is ever copied into it.
                put("videoData", videoData)
            }
            JSONObject().apply {
                put("result", jsonItem)
                put("message", "成功")
                put("success", true)
            }
        }.onFailure { e ->
            LogUtils.error(TAG, "getResultJSONObject: ${e.message}")
        }.getOrElse {
            JSONObject().apply {
                put("success", false)
                put("message", "生成失败: ${it.message}")
            }
        }
    }

    fun openSharePage(json: String, isVideo: Boolean = false) {
        // Clearing first keeps the map at a single entry. An identical json string always hashes
        // to the same key.
        shareParams.clear()
        var md5 = EncryptUtils.md5HexOrHash(json)
        shareParams[md5] = json
        val page = if (isVideo) {
            "sendVideo"
        } else {
            "sendImage"
        }
        // Example: isVideo=true outside ONLINE mode gives preBaseUrl + "sendVideo" + queryParams +
        // "&md5=" + key. Only ONLINE mode swaps in baseUrl.
        var url = "$preBaseUrl$page$queryParams&md5=$md5"
        if (WowApp.envMode == IAppInfo.EnvMode.ONLINE) {
            url = "$baseUrl$page$queryParams&md5=$md5"
        }
        LogUtils.debug(TAG, "url: $url")
        ORouter.with(WowApp.currentActivity)
            .open(url)
    }
}
