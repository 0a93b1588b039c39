/*
 * Kotlin property delegate that backs a var with one SharedPreferences key. The value type is
 * chosen from the runtime type of defValue on reads and of the written value on writes. Only
 * String, Int, Long, Float and Boolean are handled. The file is opened on first access under
 * getPreferencesName(), which subclasses override. observeKey attaches a listener for a single
 * key, and unregisterListener detaches the most recently attached one.
 */
package com.tencent.qqmusic.qplayer.baselib.util.sp

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.tencent.qqmusic.innovation.common.util.UtilContext
import kotlin.reflect.KProperty

open class SpDelegate<T>(private val key: String, private val defValue: T) {
    companion object {
        const val TAG = "DefaultSPDelegate"
    }

    private var changeListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    private val preferencesName = UtilContext.getApp().packageName + "_preferences"
    /**
     * Lazy opening defers the getPreferencesName() call until after construction, so a subclass
     * override that returns its own field sees that field initialised rather than null.
     */
    private val sp: SharedPreferences by lazy {
        UtilContext.getApp().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE)
    }

    protected open fun getPreferencesName(): String {
        return preferencesName
    }

    private val preferences: SharedPreferences
        get() = sp

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // A null defValue matches no branch and throws, so a delegate declared with a nullable
        // type still needs a non-null default.
        val result: T = when (defValue) {
            is String -> preferences.getString(key, defValue)
            is Int -> preferences.getInt(key, defValue)
            is Long -> preferences.getLong(key, defValue)
            is Float -> preferences.getFloat(key, defValue)
            is Boolean -> preferences.getBoolean(key, defValue)
            else -> throw RuntimeException("Unsupported type.")
        } as T
        return result
    }

    fun observeKey(targetKey: String, callback: () -> Unit) {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, s ->
            if (targetKey == s) {
                callback()
            }
        }
        // Only the latest listener is remembered, so calling observeKey twice leaves the first
        // listener registered with no handle to remove it; holding the reference here also keeps
        // it alive, since SharedPreferences keeps listeners weakly.
        changeListener = listener
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    @SuppressLint("CommitPrefEdits")
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        preferences.edit().apply {
            // Writing null deletes the key, so the next read returns defValue.
            if (value == null) {
                remove(key)
            } else {
                when (value) {
                    is String -> putString(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Float -> putFloat(key, value)
                    is Boolean -> putBoolean(key, value)
                    else -> throw RuntimeException("Unsupported type.")
                }
            }
        }.apply()
    }

    fun unregisterListener() {
        preferences.unregisterOnSharedPreferenceChangeListener(changeListener)
    }
}
