/*
 * Wraps one named preferences store, opened through SimpleMMKV in multi-process mode, behind plain
 * get and put calls for ints and strings.
 */
package com.tencent.qqmusic.openapisdk.business_common.config

import android.content.Context
import android.content.SharedPreferences
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusiccommon.SimpleMMKV

@Deprecated("请使用MMKV")
object IPCSPManager {

    private val spName = "QPlayEdgeMultiProcessSP"
    val COMMON_CONFIG_KEY = "KEY_COMMON_CONFIG"

    /**
     * Opened lazily on first use, so UtilContext.getApp() must be available by then.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        SimpleMMKV
            .openPreferences(UtilContext.getApp(), spName, Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS)
    }

    val preferences: SharedPreferences
        get() = sharedPreferences

    fun getInt(key: String, defaultValue: Int): Int = sharedPreferences.getInt(key, defaultValue)


    /**
     * A stored null is mapped to the given default, so callers never receive null.
     */
    fun getString(key: String, default: String): String = sharedPreferences.getString(key, default) ?: default

    /**
     * If edit() returns null, nothing is written and no error is raised.
     */
    fun putInt(key: String, value: Int) {
        sharedPreferences.edit()?.putInt(key, value)?.apply()
    }

    fun putString(key: String, value: String) {
        sharedPreferences.edit()?.putString(key, value)?.apply()
    }
}
