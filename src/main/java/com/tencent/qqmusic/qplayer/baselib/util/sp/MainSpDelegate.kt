/*
 * SpDelegate variant that stores its key in the DEFAULT_PREFERENCES_NAME file.
 */
package com.tencent.qqmusic.qplayer.baselib.util.sp

class MainSpDelegate<T>(key: String, defValue: T) : SpDelegate<T>(key, defValue) {
    private val defaultPreferencesName = DEFAULT_PREFERENCES_NAME

    override fun getPreferencesName(): String {
        return defaultPreferencesName
    }
}
