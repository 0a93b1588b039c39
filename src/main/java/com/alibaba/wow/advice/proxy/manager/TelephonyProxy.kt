/*
 * Routes two TelephonyManager cell queries through one AdviceWrapper for RequestType.TELEPHONY,
 * created once with true as its second argument and shared by both methods. Each method passes
 * three things to execute: the replacement-SDK query as a lambda, a second lambda returning null,
 * and a map holding a tag, the caller and the method name. Whatever execute yields is returned as
 * is.
 */
package com.alibaba.wow.advice.proxy.manager

import android.annotation.SuppressLint
import android.telephony.CellInfo
import android.telephony.CellLocation
import android.telephony.TelephonyManager
import com.alibaba.wow.advice.data.RequestType
import com.alibaba.wow.advice.utils.AdviceWrapper

/**
 * 获取对应的数据替换类 [com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager]
 */
class TelephonyProxy {

    companion object {

        private val wrapper = AdviceWrapper(RequestType.TELEPHONY, true)

        /**
         * 获取全部小区信息
         */
        @JvmStatic
        @SuppressLint("MissingPermission")
        @Throws(Throwable::class)
        fun getAllCellInfo(telephonyManager: TelephonyManager): List<CellInfo>? {
            // Tag "2" identifies getAllCellInfo here and "1" identifies getCellLocation below, so
            // each entry point carries its own tag value.
            return wrapper.execute({
                com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getAllCellInfo(telephonyManager)
            },{
                // Because this lambda yields null, the return type stays nullable even when the
                // real query would return a list.
                null
            },mutableMapOf("tag" to "2",
                "caller" to telephonyManager,
                "methodName" to "getAllCellInfo"))
        }
        /**
         * 获取当前小区位置
         */
        @JvmStatic
        @SuppressLint("MissingPermission")
        @Throws(Throwable::class)
        fun getCellLocation(telephonyManager: TelephonyManager): CellLocation? {
            return wrapper.execute({
                com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getCellLocation(telephonyManager)
            },{
                null
            },mutableMapOf("tag" to "1",
                "caller" to telephonyManager,
                "methodName" to "getCellLocation"))
        }

    }


}
