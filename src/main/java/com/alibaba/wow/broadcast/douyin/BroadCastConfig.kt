/*
 * Keeps the Douyin openId linked to the signed-in account, along with fixed Douyin and live-stream
 * constants. Both methods get the account uid through OService and use it as the key in the
 * single-process MMKV store userInfoStoreId. A stored openId is therefore read back only while the
 * same uid is current.
 */
package com.alibaba.wow.broadcast.douyin

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.router.OService
import com.tencent.mmkv.MMKV

class BroadCastConfig {
    companion object {
        private const val TAG = "PublisherBroadCastConfig"
        const val douyinAppId = "YOUR_DOUYIN_APP_ID"
        const val brandName = "千问AI穿戴"
        const val liveStreamingType = "LiveStreaming"
        // MMKV store id; entries are keyed by the current account's uid
        const val userInfoStoreId = "DouYin_userInfo"
    }

    fun getDouYinUserInfo(): String {
        var openId = ""
        LogUtils.i(TAG, "获取抖音关联信息，getDouYinUserInfo ")
        try {
            val accountService = OService.getService(AccountService::class.java)
            val userId = accountService?.getUid() ?: ""
            openId = MMKV.mmkvWithID(userInfoStoreId, MMKV.SINGLE_PROCESS_MODE).decodeString(userId, "")
                    ?: ""
        } catch (e: Exception) {
            // Any failure leaves openId empty, so callers get the same result for an error as for
            // no stored value.
            LogUtils.e(TAG, "getDouYinUserInfo error e=${e.message}")
        }
        return openId
    }

    fun setDouYinUserInfo(openId: String) {
        try {
            LogUtils.i(TAG, "更新抖音关联信息，setDouYinUserInfo $openId")
            val accountService = OService.getService(AccountService::class.java)
            val userId = accountService?.getUid() ?: ""
            MMKV.mmkvWithID(userInfoStoreId, MMKV.SINGLE_PROCESS_MODE).encode(userId, openId)
        } catch (e: Exception) {
            // A failed write is only logged, and the caller gets no signal.
            LogUtils.e(TAG, "setDouYinUserInfo error e=${e.message}")
        }
    }
}
