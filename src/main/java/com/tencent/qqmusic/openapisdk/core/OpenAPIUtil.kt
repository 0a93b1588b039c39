/*
 * A process-wide singleton that resolves SDK credentials and persists part of the init config.
 * loadCredentials first caches the BuildSDKConfig class. If the config has neither an app id nor
 * an app key, it reads the static APP_ID and APP_KEY fields by reflection, keeps them in appId and
 * appKey, and writes them back into the config. saveInitConfig stores the app id, whether a
 * network checker is set, and a compliance flag in SimpleMMKV, and logs any exception instead of
 * throwing it. appId, appKey and initConfig are public mutable state.
 */
package com.tencent.qqmusic.openapisdk.core

import android.annotation.SuppressLint
import android.util.Log

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.build.BuildSDKConfig
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV

@SuppressLint("StaticFieldLeak")
object OpenAPIUtil {

    /**
     * These are the MMKV keys that saveInitConfig writes.
     */
    const val INIT_CONFIG_APP_ID_KEY = "Init_config_appId_key"
    const val INIT_CONFIG_USE_NETWORK_CHECKER_KEY = "Init_key_config_useNetworkChecker"

    var appId: String? = null
    var appKey: String? = null
    var initConfig: InitConfig? = null

    private const val TAG = "OpenAPIUtil"
    /**
     * Stays null while loading fails, so getFieldValue then returns null.
     */
    private var buildSdkConfigClass: Class<*>? = null
    const val BUILD_SDK_CONFIG_CLASS_NAME = "com.tencent.qqmusic.openapisdk.build.BuildSDKConfig"

    /**
     * Only an exact match with one of the two fixed ids returns true, and null returns false.
     */
    private fun isComplianceAppId(appId: String?): Boolean {
        return appId == "YOUR_COMPLIANCE_APP_ID_1" || appId == "YOUR_COMPLIANCE_APP_ID_2"
    }

    /**
     * 读取类中指定静态字段的值
     */
    private fun getFieldValue(clz: Class<*>?, fieldName: String): String? {
        clz ?: return null

        // Logs the name of each public field before the lookup.
        clz.fields?.forEach {
            MLog.info(TAG, it.name)
        }

        // getDeclaredField also finds non-public fields, and setting isAccessible lets them be
        // read.
        val field = clz.getDeclaredField(fieldName)
                ?: throw IllegalArgumentException("Could not find field "
                        + "[" + fieldName + "]" + " on target [" + clz + "]")
        field.isAccessible = true
        var result: String? = null
        try {
            // Passing null reads the static value. A null value, or an IllegalAccessException,
            // gives a null result.
            result = field[null]?.toString()
        } catch (t: IllegalAccessException) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/openapisdk/core/OpenAPIUtil", "getFieldValue")
            MLog.errorThrowable(TAG, "getFieldValue:", t)
        }

        return result
    }


    private fun ensureBuildSdkConfigClass() {
        // Loads only while nothing is cached, so a failed load is tried again on the next call.
        if (buildSdkConfigClass == null) {
            var class_: Class<BuildSDKConfig>? = null
            try {
                class_ = BuildSDKConfig::class.java
            } catch (t: Throwable) {
                MethodCallLogger.logException(t, "com/tencent/qqmusic/openapisdk/core/OpenAPIUtil", "ifNeedInitBuildSDKConfigObj")
                MLog.error(TAG, "buildSDKConfigObj is Null" )
            }
            buildSdkConfigClass = class_
        }
    }

    /**
     * appId 和 appKey 均未设置时，从 BuildSDKConfig 读取
     */
    fun loadCredentials(initConfig: InitConfig) {
        ensureBuildSdkConfigClass()
        // The fields are read only when both values are blank. For example, opiAppId "abc" with a
        // blank key leaves both untouched.
        if (initConfig.opiAppId.isNullOrBlank() && initConfig.opiAppKey.isNullOrBlank()) {
            appId = getFieldValue(buildSdkConfigClass, "APP_ID")
            appKey = getFieldValue(buildSdkConfigClass, "APP_KEY")
            // A missing field value becomes an empty string, so this branch never writes null into
            // the config.
            initConfig.opiAppId = appId ?: ""
            initConfig.opiAppKey = appKey ?: ""
            MLog.info(TAG, "appId:$appId,appKey:*")
        }
    }

    fun saveInitConfig(initConfig: InitConfig) {
        try {
            //未设置时，opiAppId 为null
            val appId = initConfig.opiAppId
            SimpleMMKV.mmkv.putString(INIT_CONFIG_APP_ID_KEY, appId)
            SimpleMMKV.mmkv.putBoolean(INIT_CONFIG_USE_NETWORK_CHECKER_KEY, initConfig.networkChecker != null)
            // The flag is computed from the same possibly-null app id that was just stored.
            SimpleMMKV.mmkv.putBoolean("IS_COMPLIANCE_APPID", isComplianceAppId(appId))
        } catch (t: Exception) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/openapisdk/core/OpenAPIUtil", "updateInitConfig")
            Log.getStackTraceString(t).also {
                MLog.error(TAG, "[updateInitConfig] initConfig e is $it")
            }
        }
    }

}
