/*
 * Holds the common report parameters, guarded by a read/write lock. refreshFixedParams fills the
 * map in one pass from the component interface, build info and the app package name. The update
 * methods later overwrite single entries, and getParams hands callers a snapshot copy rather than
 * the live map.
 */
package com.tencent.qqmusic.insight.report

import android.os.Build
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.SDKInsight
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

internal object InsightCommPacker {
    /**
     * Insertion-ordered, so keys keep the position of their first put and later updates change
     * only the value; keys first added through updateParam land at the end.
     */
    private val params: MutableMap<String, String> = LinkedHashMap()
    private val sLock = ReentrantReadWriteLock()

    fun getParams(): Map<String, String> {
        sLock.read {
            // The copy is built under the read lock, so callers can iterate it after the lock is
            // released while writers keep changing params.
            val newMap: MutableMap<String, String> = LinkedHashMap()
            newMap.putAll(params)
            return newMap
        }
    }

    // 只需要刷新一次的固定参数
    fun refreshFixedParams() {
        // Holding the write lock for the whole batch means a concurrent getParams sees either none
        // or all of these new values.
        sLock.write {
            // Read once so that udid and openudid always carry the same value.
            val udid = getUdid()
            params["udid"] = udid
            params["openudid"] = udid
            params["network_type"] = getNetworkType().toString()
            params["os_int"] = Build.VERSION.SDK_INT.toString()
            params["os_brand"] = Build.BRAND.toString()

            params["client_version_name"] = SDKInsight.instance.componentInterface.versionName
            params["client_version_code"] = SDKInsight.instance.componentInterface.versionCode.toString()
            params["client_type"] = SDKInsight.instance.componentInterface.clientType.toString()
            params["sdk_platform_type"] = SDKInsight.instance.componentInterface.getSdkPlatformType().toString()

            val packageName = UtilContext.getContext().packageName
            params["app_name"] = packageName
            params["channel_id"] = SDKInsight.instance.componentInterface.getChannelId()
            params["app_id"] = SDKInsight.instance.componentInterface.getAppId()
            params["uin"] = SDKInsight.instance.componentInterface.uin

            params["_appid"] = "miniplayer"
            params["uid"] = SDKInsight.instance.componentInterface.uid
        }
    }

    // wifi连上时需要刷新网络类型
    fun updateNetworkType() {
        sLock.write {
            params["network_type"] = getNetworkType().toString()
        }
    }

    // uin变化时 更新uin参数
    fun updateUin() {
        sLock.write {
            params["uin"] = SDKInsight.instance.componentInterface.uin
        }
    }

    // 某些参数变化时 更新到公参里
    fun updateParam(key: String, value: String) {
        MLog.debug("InsightCommPacker", "updateParam key: $key, value: $value")
        sLock.write {
            params[key] = value
        }
    }

    private fun getNetworkType(): Int {
        return SDKInsight.instance.componentInterface.getNetworkType()
    }

    private fun getUdid(): String {
        return SDKInsight.instance.componentInterface.udid
    }
}
