/*
 * Filters log output for a small set of command names. putIfInBlackList records the response ids
 * returned by those commands, and isRidNeedPrint later rejects any message that mentions a
 * recorded id. The id list is shared mutable state, so both methods lock on the LogUtil object
 * while touching it.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

object LogUtil {

    private const val TAG = "LogUtil"

    // 记录黑名单接口返回的rid
    private const val maxSize = 100
    /**
     * Holds at most maxSize distinct ids in insertion order, with the oldest first.
     */
    private val ridBlackList = ArrayList<Int>(maxSize)

    // 请求的所有命令字名为粗筛
    private val blackListKeywords = listOf("getRoomMsg", "GetRoomMsg")

    /**
     * 是否含有黑名单命令字(粗筛)，内容为空时也返回true
     */
    fun hasBlackKeyword(content: String?): Boolean {
        // Null or empty content counts as a match, so callers treat it like a blacklisted request.
        if (content.isNullOrEmpty()) return true

        return blackListKeywords.any { content.contains(it) }
    }

    /**
     * 是否需要检测RspID
     */
    fun isInBlackList(method: String?): Boolean {
        if (method.isNullOrEmpty()) return false

        // Requires an exact match against the keyword list, unlike the substring test in
        // hasBlackKeyword.
        return blackListKeywords.contains(method)
    }

    /**
     * 保存不合法的RspID
     */
    fun putIfInBlackList(method: String?, rspID: Int) {
        if (method.isNullOrEmpty()) return
        try {
            if (isInBlackList(method)) {
                synchronized(LogUtil) {
                    if (ridBlackList.contains(rspID)) return
                    // Once 100 ids are stored, the oldest 50 are dropped before the new one is
                    // added, leaving 51.
                    if (ridBlackList.size >= maxSize) {
                        ridBlackList.subList(0, (maxSize / 2)).clear()
                    }
                    ridBlackList.add(rspID)
                }
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/openapisdk/business_common/utils/LogUtil",
                "putIfInBlackList"
            )
            MLog.info(TAG, "putIfInBlackList err: $e")
        }
    }

    /**
     * 打印时判断，如果不合法则不打印;
     */
    fun isRidNeedPrint(msg: String): Boolean {
        return try {
            // 包含黑名单名字, 不打印
            synchronized(LogUtil) {
                ridBlackList.forEach {
                    // Returning false from inside forEach also leaves the synchronized block and
                    // releases the lock. If the check throws, the message is printed anyway.
                    if (msg.contains("rid=$it")) return false
                }
            }
            true
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/openapisdk/business_common/utils/LogUtil",
                "isRidNeedPrint"
            )
            MLog.info(TAG, "isRidNeedPrint err: $e")
            true
        }
    }
}
