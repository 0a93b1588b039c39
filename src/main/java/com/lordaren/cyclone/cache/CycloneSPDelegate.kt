/*
 * Property delegate that reads and writes one key in the Cyclone store. It picks the typed getter
 * or putter by runtime type: reads go by the default value's type and writes by the stored value's
 * type. Only Long, String, Int and Boolean are handled; any other type throws
 * IllegalArgumentException.
 */
package com.lordaren.cyclone.cache

import com.tencent.qqmusic.module.common.sp.SimpleSp
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class CycloneSPDelegate<T>(
    private val name: String,
    private val defaultValue: T
) : ReadWriteProperty<Any?, T> {

    /**
     * Resolved on the first read or write, not when the delegate is constructed.
     */
    private val prefs: SimpleSp by lazy { CycloneSP.prefs }

    private fun <U> writeValue(name: String, value: U) {
        with(prefs) {
            when (value) {
                is Long -> putLong(name, value)
                is String -> putString(name, value)
                is Int -> putInt(name, value)
                is Boolean -> putBoolean(name, value)
                else -> throw IllegalArgumentException("This type can be saved into Preferences")
            }
        }
    }

    private fun <T> readValue(name: String, defaultValue: T): T {
        @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
        return with(prefs) {
            // Dispatch uses the default's type, so a null default for a nullable T throws on every
            // read, even when a value is stored.
            when (defaultValue) {
                is Long -> getLong(name, defaultValue)
                is String -> getString(name, defaultValue)
                is Int -> getInt(name, defaultValue)
                is Boolean -> getBoolean(name, defaultValue)
                else -> throw IllegalArgumentException("This type can not be saved into Preferences")
            }
        } as T
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return readValue(name, defaultValue)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        writeValue(name, value)
    }
}
