package com.taobao.themis.utils

import android.content.Context
import android.content.res.Configuration

/** Small device helpers. */
object TMSCommonUtils {
    /** A system property's value, or "" when it can't be read. */
    @JvmStatic
    fun h(key: String): String = try {
        val clz = Class.forName("android.os.SystemProperties")
        clz.getMethod("get", String::class.java, String::class.java).invoke(null, key, "") as? String ?: ""
    } catch (e: Exception) {
        ""
    }

    /** Tablets and unfolded foldables: the screen's smaller side is 600dp or more. */
    @JvmStatic
    fun isLargeScreen(context: Context?): Boolean {
        val config: Configuration = context?.resources?.configuration ?: return false
        return config.smallestScreenWidthDp >= 600
    }
}
