/*
 * Classifies the device vendor for keep-alive handling. The first call to detectDeviceType runs
 * the ROM checks in a fixed order and caches the result for later calls. Brand and manufacturer
 * are read and lowercased once, when the companion is initialised.
 */
package com.alibaba.wow.keepalive.component

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build
import com.alibaba.wow.baseutil.utils.RomUtils
import com.alibaba.wow.keepalive.data.DeviceType

class KeepDevice {
    companion object {
        private val brand: String = Build.getBRAND().lowercase()
        private val manufacturer: String = Build.getMANUFACTURER().lowercase()
        private val incremental = android.os.Build.VERSION.INCREMENTAL

        private var cachedDeviceType: DeviceType? = null

        private val isHonor: Boolean
            get() {
                // Both values are already lowercased, so "HONOR" matches as well.
                return "honor" == brand || "honor" == manufacturer
            }

        fun detectDeviceType(): DeviceType {
            cachedDeviceType?.let { return it }
            // The first matching branch wins. Honor is checked after the RomUtils checks, so a
            // device that RomUtils reports as Huawei becomes HUAWEI even if its brand is honor.
            val deviceType = when {
                RomUtils.isHuawei() -> DeviceType.HUAWEI
                RomUtils.isXiaomi() -> DeviceType.XIAOMI
                RomUtils.isOppo() -> DeviceType.OPPO
                RomUtils.isOnePlus() -> DeviceType.ONE_PLUS
                RomUtils.isVivo() -> DeviceType.VIVO
                isHonor -> DeviceType.HONOR
                else -> DeviceType.OTHER
            }
            cachedDeviceType = deviceType
            return deviceType
        }

        /**
         * This bypasses the cache and calls RomUtils each time, logging the build incremental
         * whenever the result is true.
         */
        fun isHuaweiDevice(): Boolean {
            return RomUtils.isHuawei().also {
                if (it) {
                    KeepLog.logDebug(
                        "Device",
                        "huawei device with incremental $incremental"
                    )
                }
            }
        }
    }
}
