package com.alibaba.wow.baseutil.utils

import androidx.annotation.StringRes
import com.alibaba.wow.baseutil.app.WowApp

/**
 * Strings of the app's resources, read through the application context.
 */
object StringResUtils {

    @JvmStatic
    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String {
        val res = WowApp.getApplication().resources
        return if (formatArgs.isEmpty()) res.getString(resId) else res.getString(resId, *formatArgs)
    }
}
