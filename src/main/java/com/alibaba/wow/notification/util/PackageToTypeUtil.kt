/*
 * Maps notification package names to type labels. initMap fills the map from the three package
 * names cached by CloudConfigUtil plus four fixed package names. getType returns "" for a package
 * not in the map, so initMap must run after the cache is written and before any lookup.
 */
package com.alibaba.wow.notification.util

import com.alibaba.wow.baseutil.utils.LogUtils

object PackageToTypeUtil {
    private const val TAG = "PackageToTypeUtil"
    /**
     * Shared across all callers. A repeated initMap overwrites entries for the same package but
     * never removes old ones.
     */
    private val typeMap: MutableMap<String, String> = LinkedHashMap()
    private var initialized = false

    fun getType(packageName: String): String {
        var type = ""
        val typeTemp: String? = typeMap[packageName]
        if (!typeTemp.isNullOrEmpty()) {
            type = typeTemp
        }
        LogUtils.i(TAG, "getType() called with: packageName = $packageName, return = $type")
        return type
    }

    fun initMap(messageSyncKVUtil: MessageSyncKVUtil) {
        LogUtils.d(TAG, "initMap: ${typeMap.size}")
        messageSyncKVUtil.getString("key_phone_package_name").apply {
            typeMap.put(this!!, "phone")
        }
        messageSyncKVUtil.getString("key_mms_package_name").apply {
            typeMap.put(this!!, "mms")
        }
        messageSyncKVUtil.getString("key_calendar_package_name").apply {
            typeMap.put(this!!, "calendar")
        }

        typeMap["com.alibaba.wow"] = "wowApp"
        typeMap["com.alibaba.android.rimet"] = "dingtalk"
        typeMap["com.tencent.mobileqq"] = "qq"
        typeMap["com.tencent.mm"] = "wechat"

        initialized = true
    }
}
