/*
 * Caches home tab data (device list, per-device info, goods cards, XBone data and plain flags) in
 * one MMKV instance named prefName. Writes go only to MMKV through putValue. String reads go
 * through readStringCompat, which falls back to the SharedPreferences file of the same name when a
 * context is given, while removeKey clears both stores. Each saved DeviceBean's uuid is the suffix
 * of its per-device info key, so loadDeviceInfos and clearDeviceCache walk the list to reach every
 * info entry. Parse failures are swallowed and come back as empty or null results.
 */
package com.alibaba.wow.wowmaintab.utils

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.router.OService
import com.alibaba.wow.wowmaintab.business.DeviceConnector
import com.alibaba.wow.wowmaintab.data.CommonCardBean
import com.alibaba.wow.wowmaintab.data.DeviceBean
import com.alibaba.wow.wowmaintab.data.DeviceInfo
import com.alibaba.wow.wowmaintab.xbone.bean.XBoneBean
import com.tencent.mmkv.MMKV

object CacheHelper {

    /**
     * prefName is a const, so it is inlined and already set when this initializer runs even though
     * it is declared further down.
     */
    private val mmkv: MMKV = MMKV.mmkvWithID(prefName)

    fun saveDeviceList(context: Context, data: List<DeviceBean>) {
        val json = JSON.toJSONString(data)
        putValue(context, deviceListKey, json)
    }

    /**
     * loadDeviceInfos only reaches this entry if the same uuid is in the list last stored by
     * saveDeviceList.
     */
    fun saveDeviceInfo(context: Context, uuId: String, data: DeviceInfo) {
        val key = deviceInfoKey + uuId
        val json = JSON.toJSONString(data)
        putValue(context, key, json)
    }

    /**
     * data is stored as given, and loadGoodsCard expects it to be CommonCardBean JSON with a
     * timestamp in seconds; uuId "d1" with type 2 gives the key key_goods_card_datad12.
     */
    fun saveGoodsCard(context: Context, uuId: String, type: Int, data: String) {
        val key = goodsCardKey + uuId + type
        putValue(context, key, data)
    }

    @JvmOverloads
    fun saveBoolean(context: Context? = null, spKey: String, data: Boolean) {
        putValue(context, spKey, data)
    }

    @JvmOverloads
    fun saveString(context: Context? = null, spKey: String, data: String) {
        putValue(context, spKey, data)
    }

    fun saveXBone(context: Context?, uuId: String, data: XBoneBean) {
        val key = xboneKeyPrefix + uuId
        val json = JSON.toJSONString(data)
        putValue(context, key, json)
    }

    /**
     * Reads only through mmkv with no SharedPreferences fallback, unlike readString.
     */
    @JvmOverloads
    fun readBoolean(
        context: Context? = null,
        spKey: String,
        defaultValue: Boolean = false
    ): Boolean {
        return readMmkvBoolean(context, spKey, defaultValue)
    }

    @JvmOverloads
    fun readString(context: Context? = null, spKey: String): String {
        return readStringCompat(context, spKey, "")
    }

    @JvmOverloads
    fun removeValue(context: Context? = null, spKey: String) {
        removeKey(context, spKey)
    }

    /**
     * Any exception discards the partly built list and returns an empty one; devices whose info
     * parses to null are skipped, so the result can be shorter than the saved list while keeping
     * its order.
     */
    fun loadDeviceInfos(context: Context): ArrayList<DeviceInfo> {
        val json = readStringCompat(context, deviceListKey)
        if (json.isEmpty()) {
            return ArrayList()
        }
        try {
            val deviceBeanList = JSON.parseArray(json, DeviceBean::class.java)
            if (deviceBeanList.isNullOrEmpty()) {
                return ArrayList()
            }
            val deviceInfoList = ArrayList<DeviceInfo>()
            for (deviceBean in deviceBeanList) {
                val deviceInfoJson = readStringCompat(context, deviceInfoKey + deviceBean.uuid)
                val deviceInfo = JSON.parseObject(deviceInfoJson, DeviceInfo::class.java)
                deviceInfo?.apply { deviceInfoList.add(this) }
            }
            return deviceInfoList
        } catch (e: Exception) {
        }
        return ArrayList()
    }

    /**
     * A card is fresh while the current time in seconds is below timestamp + validTimeInterval;
     * timestamp 1000 with interval 60 is returned up to second 1059 and deleted from both stores
     * from 1060 on. A missing timestamp or interval counts as 0, so the card is treated as
     * expired.
     */
    fun loadGoodsCard(context: Context, uuId: String, type: Int): CommonCardBean? {
        val json = readStringCompat(context, goodsCardKey + uuId + type)
        if (json?.isEmpty() == true) {
            return null
        }
        val currentTimestamp = System.currentTimeMillis() / 1000
        try {
            val commonCardBean = JSON.parseObject(json, CommonCardBean::class.java)
            HomeLog.info(
                "loadCommonCardCachedData",
                "timestamp = $currentTimestamp, commonCardBean:$commonCardBean"
            )
            if (commonCardBean != null) {
                val validTimeStamp = commonCardBean.timestamp ?: 0L
                val validTimeInterval = commonCardBean.extraInfo?.validTimeInterval ?: 0
                if (currentTimestamp < validTimeStamp + validTimeInterval) {
                    return commonCardBean
                } else {
                    removeGoodsCard(context, uuId, type, goodsCardKey)
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Accepts a null context, in which case only MMKV is read; returns null when nothing is stored
     * or parsing fails.
     */
    fun loadXBone(context: Context?, uuId: String): XBoneBean? {
        var result: XBoneBean? = null
        val json = readStringCompat(context, xboneKeyPrefix + uuId)
        try {
            if (json.isNotEmpty()) {
                val xBoneBean = JSON.parseObject(json, XBoneBean::class.java)
                xBoneBean?.apply {
                    result = this
                }
            }
        } catch (e: Exception) {
        }
        return result
    }

    private const val prefName = "HomeTab"

    const val goodsCardKey = "key_goods_card_data"

    private const val deviceListKey = "key_device_list_data"

    private const val deviceInfoKey = "key_device_info_data"

    private const val xboneKeyPrefix = "XboneData"

    const val currentDeviceKey = "key_current_device"

    const val accountAuthorizationKey = "key_account_authorization"

    const val liveGuideEnterTimeKey = "key_live_guide_enter_time"

    /**
     * Writes "0" under the prefix joined with uid and device uuid, only when both are non-empty;
     * the null context leaves SharedPreferences untouched.
     */
    fun recordLiveGuideEnterTime() {
        val accountService = OService.getService(AccountService::class.java)
        val userId: String = accountService?.uid ?: ""
        val currentDevice = DeviceConnector.getDeviceUuid()
        if (userId.isNotEmpty() && currentDevice.isNotEmpty()) {
            saveString(null, liveGuideEnterTimeKey + userId + currentDevice, "0")
        }
    }

    /**
     * Dispatches on runtime type; anything other than String, Boolean or Int goes through the
     * string call as toString(), so a Long 5 is stored as "5".
     */
    private fun putValue(context: Context?, spKey: String, value: Any) {
        when (value) {
            is String -> {
                mmkv.U(spKey, value)
            }

            is Boolean -> {
                mmkv.Y(spKey, value)
            }

            is Int -> {
                mmkv.O(spKey, value)
            }

            else -> {
                mmkv.U(spKey, value.toString())
            }
        }
    }

    // Falls back to the legacy SharedPreferences and copies a found value into MMKV.
    private fun readStringCompat(context: Context?, spKey: String, defaultValue: String = ""): String {
        var value: String? = mmkv.y(spKey)
        if (value.isNullOrEmpty() && context != null) {
            try {
                val compatSp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                value = compatSp.getString(spKey, "")
                if (value.isNullOrEmpty()) {
                    return defaultValue
                }
                mmkv.U(spKey, value)
            } catch (t: Throwable) {
                HomeLog.error("mmkvSpCompatGet", "mmkvSpCompatGet error: ${t.message}")
            }
        }
        // Only null maps to defaultValue here, so without a context an empty MMKV string is
        // returned as is; after a caught failure the log is written and the current value is
        // returned.
        return value ?: defaultValue
    }

    private fun readMmkvBoolean(context: Context?, spKey: String, defaultValue: Boolean): Boolean {
        return mmkv.l(spKey, defaultValue)
    }

    /**
     * Both stores are cleared because readStringCompat would otherwise copy a leftover
     * SharedPreferences value back into MMKV; a null context clears MMKV only.
     */
    private fun removeKey(context: Context?, spKey: String) {
        mmkv.S0(spKey)
        if (context == null) {
            return
        }
        try {
            val compatSp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
            compatSp.edit().remove(spKey).apply()
        } catch (t: Throwable) {
            HomeLog.error("mmkvSpCompatRemove", "mmkvSpCompatRemove error: ${t.message}")
        }
    }

    /**
     * key is the prefix; only goodsCardKey matches the entry saveGoodsCard wrote.
     */
    fun removeGoodsCard(context: Context, uuId: String, type: Int, key: String) {
        removeKey(context, key + uuId + type)
    }

    /**
     * Info entries are removed before the list, because the list is what names them; an empty or
     * unparsable list leaves everything in place.
     */
    fun clearDeviceCache(context: Context) {
        val json = readStringCompat(context, deviceListKey)
        try {
            if (json?.isEmpty() == true) {
                return
            }
            val deviceBeanList = JSON.parseArray(json, DeviceBean::class.java)
            if (deviceBeanList.isNullOrEmpty()) {
                return
            }
            for (deviceBean in deviceBeanList) {
                removeKey(context, deviceInfoKey + deviceBean.uuid)
            }
            removeKey(context, spKey = deviceListKey)
        } catch (e: Exception) {
        }
    }

    fun removeDeviceInfo(context: Context, uuId: String) {
        removeKey(context, deviceInfoKey + uuId)
    }

}
