/*
 * Handles the OTA-info response for the current device and drives the fragment and its view models
 * from it. It reads the server "version" and compares it with the installed version given to the
 * constructor. When the two differ, it flags an idle upgrade and shows an OTA card, unless a
 * stored per-device marker matches. It may also force LOW_VERSION when clientOptions mentions
 * "usingDevice" and a stored timestamp is over three days old. Last, it maps compareResult to a
 * status or an app-version check. Each early return skips the later steps, and a failure is only
 * logged.
 */
package com.alibaba.wow.wowmaintab.ui

import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.business.DeviceStatus
import com.alibaba.wow.wowmaintab.data.CardEventBean
import com.alibaba.wow.wowmaintab.ui.adapter.InteractiveCardRVAdapter
import com.alibaba.wow.wowmaintab.utils.HomeLog
import com.alibaba.wow.wowmaintab.utils.UrlTypeEnum
import com.alibaba.wow.wowmaintab.utils.getUrl
import org.json.JSONObject

internal class CheckDeviceOsUpgradeCallback(
    private val version: String,
    private val fragment: HomeMainTabFragment,
) : Callback<String> {
    override fun onSuccess(data: String) {
        HomeLog.a(
            "HomeMainTabFragment",
            "checkDeviceOSUpgrade =》 getDeviceOTAInfo onSuccess: $data"
        )
        // A parse error or a missing "version" gives an empty string, and every later check treats
        // that as "no new version".
        var lastVersion: String = try {
            val jsonObject = JSONObject(data)
            jsonObject.getString("version")
        } catch (e: Exception) {
            HomeLog.a("HomeMainTabFragment", "checkDeviceOSUpgrade error getVersion = $e")
            ""
        }
        //判断是否有新版本
        if (lastVersion.isNotEmpty() && lastVersion != version) {
            // Any difference counts, not only a higher version: installed "2.1" against a server
            // "2.0" also notifies.
            fragment.peekDeviceStatusViewModel().notifyDeviceIdleUpgrade()
        }
        //有新os版本时，弹出os更新卡片
        val firstUpdateOsVersionKey = fragment.peekViewModel().currentDevice.value?.deviceInfo?.uuid + "_first_update"
        // When nothing is stored, the default "0" is used.
        val firstUpdateOsVersion = SharedPreferencesUtils.getString(firstUpdateOsVersionKey, "0");
        HomeLog.a("HomeMainTabFragment", "checkDeviceOSUpgrade firstUpdateOsVersionKey = " + firstUpdateOsVersionKey
                + ", firstUpdateOsVersion = " + firstUpdateOsVersion
        )

        if (lastVersion.isNotEmpty() && lastVersion != version ) {
            //第一次强制OS更新，判断是否第二次强制升级
            if (lastVersion == firstUpdateOsVersion) {
                // When the stored marker equals the server version, it returns here, which skips
                // the card, the clientOptions timing check and the compareResult handling.
                fragment.peekViewModel().changeDeviceStatus(DeviceStatus.LOW_VERSION)
                return
            }
            // Builds the card that links to the OTA route, titled with the OS-update string.
            val bean = CardEventBean(
                businessID = InteractiveCardRVAdapter.BUSINESS_ID_OTA,
                title = fragment.getString(R.string.device_update_os),
                targetPageRouterID = UrlTypeEnum.ROUTE_OTA.getUrl()
            )
            fragment.handleCardEvent(bean = bean)
            SharedPreferencesUtils.putString(firstUpdateOsVersionKey, "0")
        } else {
            // When the version is the same or unknown, business id 11 goes to the fragment instead
            // of showing a card.
            fragment.notifyBusinessChanged(11)
            SharedPreferencesUtils.putString(firstUpdateOsVersionKey, "0")
        }

        // This step has its own try, so a missing clientOptions or a non-numeric stored timestamp
        // only skips this timing check and still lets compareResult be handled.
        try {
            if (lastVersion.isNotEmpty() && lastVersion != version) {
                val jsonObject = JSONObject(data)
                var clientOptions = jsonObject.getString("clientOptions")
                if (clientOptions == null) {
                    clientOptions = "{}"
                }
                HomeLog.a(
                    "HomeMainTabFragment",
                    "clientOptions = $clientOptions"
                )
                // Matches the raw JSON text as a substring, not a parsed key, so "usingDevice"
                // anywhere inside clientOptions counts.
                if (clientOptions.contains("usingDevice")) {
                    // There is one entry per device and server version, read with a default of
                    // "0".
                    val timeStampKey =
                        fragment.peekViewModel().currentDevice.value?.deviceInfo?.uuid + "_" + lastVersion
                    val timeStampStr =
                        SharedPreferencesUtils.getString(timeStampKey, "0")
                    // A non-numeric stored value throws here, and the outer catch handles it.
                    val timeStamp = timeStampStr.toLong()
                    val currentTime = System.currentTimeMillis()
                    HomeLog.a(
                        "HomeMainTabFragment",
                        "timeStamp key:" + timeStampKey + " timeStampStr:" + timeStampStr + ". currentTime:" + currentTime,
                    )
                    // 3 days in milliseconds
                    if (timeStamp > 0
                        && currentTime - timeStamp > 259200000L
                    ) {
                        // Reached only if the stored time is positive (the default 0 means none)
                        // and more than 259200000 ms (3 × 24 × 3600 × 1000) old. For example,
                        // stored at t and now t + 3 days + 1 ms forces LOW_VERSION and returns.
                        fragment.peekViewModel().changeDeviceStatus(DeviceStatus.LOW_VERSION)
                        HomeLog.a(
                            "HomeMainTabFragment",
                            "timeStamp - System.currentTimeMillis() > THREE_DAY_TIME"
                        )
                        return
                    }
                }
            }
        } catch (e: Exception) {
            HomeLog.a("HomeMainTabFragment", "checkDeviceOSUpgrade error get clientOptions = $e")
        }
        // This runs whether or not the versions differ, as long as no earlier return happened.
        try {
            val jsonObject = JSONObject(data)
            val compareResult = jsonObject.getInt("compareResult")
            HomeLog.a(
                "HomeMainTabFragment",
                "checkDeviceOSUpgrade compareResult = $compareResult"
            )
            // A value of 1 shows the OS low-version tip, 2 starts an app-version check, and any
            // other value does nothing.
            when (compareResult) {
                1 ->  {
                    fragment.peekViewModel().changeDeviceStatus(DeviceStatus.OS_LOW_VERSION_TIP)
                }
                2 -> {
                        fragment.peekViewModel().checkNewVersion()

                }
            }
        } catch (e: Exception) {
            HomeLog.a(
                "HomeMainTabFragment",
                "checkDeviceOSUpgrade error get compareResult = $e"
            )
        }
    }

    /**
     * A failed request only logs, so the device status stays unchanged.
     */
    override fun onFailure(errorCode: String?, errorMessage: String?) {
        HomeLog.b(
            "HomeMainTabFragment",
            "checkDeviceOSUpgrade =》getDeviceOTAInfo onFailure: $errorCode, $errorMessage"
        )
    }
}
