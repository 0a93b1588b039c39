/*
 * Routes key-value reads and writes through a SharedPreferences and an Editor handed in by
 * initStorage. Before that call, reads fall back to their defaults and writes do nothing.
 */
package com.tencent.qqmusicplayerprocess.util

import android.content.SharedPreferences

object MMKVSP {

    private var prefs: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null
    /**
     * The editor is kept as given. The put methods only stage changes on it, so the caller must
     * apply or commit it for the values to persist.
     */
    fun initStorage(sharedPreferences: SharedPreferences, editor: SharedPreferences.Editor) {
        this.prefs = sharedPreferences
        this.editor = editor
    }

    fun contains(key: String): Boolean {
        return prefs?.contains(key) ?: false
    }

    fun getBoolean(key: String): Boolean {
        return prefs?.getBoolean(key, false) ?: false
    }

    fun getBooleanOrDefault(key: String, defaultValue: Boolean): Boolean {
        return prefs?.getBoolean(key, defaultValue) ?: defaultValue
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return prefs?.getLong(key, defaultValue) ?: defaultValue
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        return prefs?.getFloat(key, defaultValue) ?: defaultValue
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return prefs?.getInt(key, defaultValue) ?: defaultValue
    }

    /**
     * Gives an empty string for a missing key once initialized, but null before initStorage.
     */
    fun getString(key: String?): String? {
        return prefs?.getString(key, "")
    }

    /**
     * Returns the editor for chaining, or null when uninitialized.
     */
    fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor? {
        return editor?.putBoolean(key, value)
    }

    fun putString(key: String?, value: String?) {
        editor?.putString(key, value)
    }

    fun putLong(key: String, value: Long): SharedPreferences.Editor? {
        return editor?.putLong(key, value)
    }

    fun putInt(key: String, value: Int): SharedPreferences.Editor? {
        return editor?.putInt(key, value)
    }

}
