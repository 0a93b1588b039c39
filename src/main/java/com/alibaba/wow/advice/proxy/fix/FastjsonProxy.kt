/*
 * Resets fastjson's kotlin_error flag after each Kotlin constructor-parameter lookup.
 * getKotlinConstructorParameters calls TypeUtils, and checkKotlinErrorAndAmend then reads the
 * static flag through a reflected Field, clears it if set, and logs the class.
 */
package com.alibaba.wow.advice.proxy.fix

import android.annotation.SuppressLint
import com.alibaba.fastjson.util.TypeUtils
import com.alibaba.wow.advice.utils.AdviceLog
import java.lang.reflect.Field

/**
 * Fastjson兼容性的修复逻辑
 */
@SuppressLint("unused")
class FastjsonProxy {

    companion object {
        private const val TAG = "FastjsonProxy"

        /**
         * Resolved on first access; if the field cannot be found, the exception surfaces inside
         * the try in checkKotlinErrorAndAmend and is logged as an error.
         */
        private val cachedKtErrorField: Field by lazy {
            TypeUtils::class.java.getDeclaredField("kotlin_error").apply {
                isAccessible = true
            }
        }

        private fun checkKotlinErrorAndAmend(clazz: Class<*>) {
            try {
                if (cachedKtErrorField.getBoolean(null)) {
                    cachedKtErrorField.setBoolean(null, false)
                    AdviceLog.warn(TAG, "got kotlin_error, check related class $clazz")
                }
            } catch (e: Throwable) {
                AdviceLog.error(TAG, "fatal kotlin deserialization error! check original class $e")
            }
        }


        /**
         * 调用 fastjson 获取构造参数后，重置 TypeUtils 中的 kotlin_error 标记
         */
        @JvmStatic
        fun getKotlinConstructorParameters(clazz: Class<*>): Array<String>? {
            val par = TypeUtils.getKoltinConstructorParameters(clazz)
            // Runs after the lookup so that a flag set during this call is cleared; the lookup's
            // result is returned unchanged.
            checkKotlinErrorAndAmend(clazz)
            return par
        }

    }


}
