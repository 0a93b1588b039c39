/*
 * Helpers for the status service: MMKV keys, change detection and merging of cached permission
 * JSON, app version comparison, and a calendar permission report. Change detection and merging
 * both use Jackson trees. A field that is null in the new data is ignored by both, so a cached
 * value is neither treated as changed nor overwritten by it.
 */
package com.alibaba.wow.homeproxy.business.status

import android.Manifest
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.commonservice.AppStatusService
import com.alibaba.wow.homeproxy.util.HomeProxyLog
import com.alibaba.wow.permission.Permission
import com.alibaba.wow.router.OService
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.tencent.mmkv.MMKV

object AppStatusUtil {

    private const val TAG = "AppStatusReportUtil"

    const val PERMISSION_STATUS_KEY = "report_status_permission"

    const val NOTIFICATION_STATUS_KEY = "report_status_notification"

    const val APP_VERSION_STATUS_KEY = "check_app_new_version_status"

    const val DEVICE_VERSION_STATUS_KEY = "check_device_new_version_status"

    /**
     * Shared by hasPermissionChanged and mergePermissionJson, so both read the cache in the same
     * way.
     */
    private val objectMapper = ObjectMapper()

    /**
     * 递归判断node2中的非空字段是否都包含在node1中
     */
    private fun isJsonSubset(node1: JsonNode?, node2: JsonNode?): Boolean {
        if (node1 == null || node2 == null) return false
        // Different node types never match; for example, the text "true" does not match the
        // boolean true.
        if (node1.javaClass != node2.javaClass) return false

        if (node1.isObject) {
            val fields = node2.fields()
            while (fields.hasNext()) {
                val entry = fields.next()
                val key = entry.key
                val value = entry.value
                // Gives null for a key that is absent, which counts as a mismatch below.
                val valueInNode1 = node1[key]
                // Null fields in node2 are skipped, so {"a":null} is a subset of {}.
                if (!value.isNull) {
                    if (valueInNode1 == null || valueInNode1.isNull || !isJsonSubset(valueInNode1, value)) {
                        return false
                    }
                }
            }
            return true
        }
        // array or value
        return node1 == node2
    }

    /**
     * Lets Java callers call this statically; only the two calendar permissions go into the
     * status, and any exception is logged rather than thrown.
     */
    @JvmStatic
    fun reportAppStatus(reason: String) {
        try {
            val status = AppStatusService.PermissionStatus()
            status.writeCalendarPermission =
                Permission.isGrant(WowApp.getApplication(), Manifest.permission.WRITE_CALENDAR)
            status.readCalendarPermission =
                Permission.isGrant(WowApp.getApplication(), Manifest.permission.READ_CALENDAR)
            OService.getService(AppStatusService::class.java).updatePermissionStatus(status, reason)
        } catch (e: Exception) {
            HomeProxyLog.logError(TAG, "reportAppStatus error" + e.message)
        }
    }

    fun isNotificationStatusUnchanged(): Boolean {
        val mmkv = MMKV.defaultMMKV()
        val currentEnableNotification =
            Permission.isGrant(
                WowApp.getApplication(),
                Manifest.permission.POST_NOTIFICATIONS
            )
        val cachedNotificationStatus = mmkv.getString(NOTIFICATION_STATUS_KEY, "")
        // An empty cache, as before the first successful report, counts as changed.
        return !cachedNotificationStatus.isNullOrEmpty()
                && cachedNotificationStatus == currentEnableNotification.toString()
    }

    fun hasPermissionChanged(cachedStr: String?, currentObj: Any?): Boolean {
        // Any parse or conversion error counts as a change, so a doubtful case leads to a report.
        return try {
            val cachedNode = objectMapper.readTree(cachedStr)
            val currentNode = objectMapper.valueToTree<JsonNode>(currentObj)
            // Changed means current is not a subset of the cache: cached {"a":true} and current
            // {"a":false} give true.
            !isJsonSubset(cachedNode, currentNode)
        } catch (e: Exception) {
            true
        }
    }

    /**
     * 判断服务端返回的最新版本号是否比当前App版本更新
     * @param versionCode 服务端返回的最新版本号字符串
     * @return true 表示服务端版本更高需要提示更新，false 表示不高于当前版本或解析失败
     */
    fun isNewerAppVersion(versionCode: String): Boolean {
        try {
            val currentVersionCode = WowApp.getVersionCode().toInt()
            // A non-integer string such as "1.2.0" throws here and gives false; "205" against a
            // local 204 gives true.
            return versionCode.toInt() > currentVersionCode
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            return false
        }
    }

    /**
     * 合并旧的权限JSON和新的JSON数据
     * @param cachedJson 缓存中的旧JSON字符串
     * @param newDataJson 本次要上报的新JSON字符串
     * @return 合并后的累积JSON字符串
     */
    @Throws(Exception::class)
    fun mergePermissionJson(cachedJson: String?, newDataJson: String): String {
        // Parse errors are thrown to the caller, which keeps the old cache.
        val cachedObj = objectMapper.readTree(cachedJson)
        val newDataObj = objectMapper.readTree(newDataJson)

        // When either side is not a JSON object, the new data replaces the cache as is.
        return if (cachedObj.isObject && newDataObj.isObject) {
            val mutableCache = cachedObj as ObjectNode
            val newDataFields = newDataObj.fields()

            while (newDataFields.hasNext()) {
                val entry = newDataFields.next()
                val key = entry.key
                val value = entry.value

                // 过滤 null 字段：只有当上报的新值不为空时，才更新或新增到合并结果中
                if (!value.isNull) {
                    // New keys are added and existing ones overwritten; cache {"a":true,"b":false}
                    // with new data {"b":true,"c":null} becomes {"a":true,"b":true}.
                    mutableCache.set<JsonNode>(key, value)
                }
            }
            objectMapper.writeValueAsString(mutableCache)
        } else {
            // 系统权限数据不满足 Object 结构时，直接返回新数据
            newDataJson
        }
    }
}
