/*
 * A source-retained IntDef that lets lint limit annotated Int values to these four device kinds;
 * it leaves nothing at runtime.
 */
package com.tencent.qqmusic.openapisdk.core

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * 设备类型常量
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(DeviceType.PHONE, DeviceType.CAR, DeviceType.TV, DeviceType.OTHER)
annotation class DeviceType {
    /**
     * CAR is 0, so DeviceConfigInfo's default deviceType of 0 reads as CAR; OTHER is 10.
     */
    companion object {
        /**
         * 车机
         */
        const val CAR = 0

        /**
         * 手机
         */
        const val PHONE = 1

        /**
         * 电视
         */
        const val TV = 2

        /**
         * 其他
         */
        const val OTHER = 10
    }
}
