package com.tencent.qqmusic.qplayer.core.speedtest

import android.content.SharedPreferences
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import java.lang.reflect.Type

/**
 * The CDN config and speed-test results kept for one network (one preferences file).
 */
class CdnLocalStore(private val prefs: SharedPreferences) {

    /** One stored value, kept as JSON under its key. */
    class Item<T>(private val prefs: SharedPreferences, private val key: String, private val type: Type) {

        /** The stored value, or [default] when none (or an unreadable one) is stored. */
        fun get(default: T): T {
            val json = prefs.getString(key, null) ?: return default
            return try {
                GsonHelper.gson.fromJson<T>(json, type) ?: default
            } catch (e: Exception) {
                default
            }
        }

        /** Stores the value, written before this returns. */
        fun setSync(value: T) {
            prefs.edit().putString(key, GsonHelper.gson.toJson(value)).commit()
        }

        fun remove() {
            prefs.edit().remove(key).commit()
        }
    }

    val speedTestResult = Item<Array<Long>?>(prefs, "speedTestResult", Array<Long>::class.java)
    val hosts = Item<Array<String>?>(prefs, "hosts", Array<String>::class.java)
    val testFile2g = Item<String?>(prefs, "testFile2g", String::class.java)
    val testFileWifi = Item<String?>(prefs, "testFileWifi", String::class.java)
    val serverCheck = Item<String?>(prefs, "serverCheck", String::class.java)
    val birthTime = Item<Long>(prefs, "birthTime", Long::class.javaObjectType)
    val cacheTime = Item<Long>(prefs, "cacheTime", Long::class.javaObjectType)

    fun clear() {
        prefs.edit().clear().commit()
    }
}
