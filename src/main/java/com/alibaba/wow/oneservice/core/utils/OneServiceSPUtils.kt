/*
 * Keeps a set of plugin class paths and the last-seen app version in one private SharedPreferences
 * file. hasVersionChanged reads the installed package's versionName and longVersionCode and
 * compares them with the stored pair. When they differ, it only caches the new pair in memory, and
 * saveLastVersion later writes that cache to disk. Callers therefore have to call
 * hasVersionChanged before saveLastVersion; otherwise the cache is still empty and nothing is
 * written.
 */
package com.alibaba.wow.oneservice.core.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager.GET_CONFIGURATIONS
import android.text.TextUtils
import com.alibaba.wow.baseutil.app.WowApp

internal object OneServiceSPUtils {

    private const val TAG = "OneServiceSPUtils"

    private const val SP_FILE_NAME = "SP_ONESERVICE_CACHE"
    private const val MAP_KEY = "ONESERVICE_MAP"

    private const val LAST_VERSION_NAME_KEY = "WOW_LAST_VERSION_NAME"
    private const val LAST_VERSION_CODE_KEY = "WOW_LAST_VERSION_CODE"

    private var lastVersionCode: Long = 0
    private var lastVersionName: String? = null

    fun getPluginClassPaths(): MutableSet<String> {
        val prefs = getPrefs()
        // Returns an empty HashSet when no set has been saved yet.
        return prefs.getStringSet(MAP_KEY, HashSet())!!
    }

    fun savePluginClassPaths(pluginClassPaths: MutableSet<String>) {
        getPrefs().edit().putStringSet(MAP_KEY, pluginClassPaths).apply()
    }

    private fun getPrefs(): SharedPreferences {
        return WowApp.getApplication().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * 获取上一次的版本名（versionName）
     */
    private fun getLastVersionName(): String? {
        val prefs = getPrefs()
        return prefs.getString(LAST_VERSION_NAME_KEY, null)
    }

    /**
     * 获取上一次的版本号（versionCode），Android P（API 28）以上为 longVersionCode
     */
    private fun getLastVersionCode(): Long {
        val prefs = getPrefs()
        // Defaults to -1 when nothing is stored, so on a first run it won't equal a normal
        // non-negative version code.
        return prefs.getLong(LAST_VERSION_CODE_KEY, -1)
    }

    fun hasVersionChanged(): Boolean {
        val packageInfo = getPackageInfo()

        // If the package info can't be read, the method reports a change but leaves the cached
        // pair as it was.
        packageInfo?.let {
            val currentVersionName = it.versionName
            val currentVersionCode = packageInfo.longVersionCode

            if (currentVersionName == getLastVersionName() && currentVersionCode == getLastVersionCode()) {
                return false
            }

            lastVersionName = currentVersionName
            lastVersionCode = currentVersionCode
        }

        return true
    }

    private fun getPackageInfo(): PackageInfo? {
        var packageInfo: PackageInfo?
        try {
            val application = WowApp.getApplication()
            // Any failure is logged and turned into null rather than thrown.
            packageInfo = application.packageManager.getPackageInfo(application.packageName, GET_CONFIGURATIONS)
        } catch (e: Exception) {
            packageInfo = null
            OneServiceLogUtils.logError(TAG, "Get package info error >> " + e.message)
        }
        return packageInfo
    }

    fun saveLastVersion() {
        // Skips writing while the cache still holds its initial null/0 values, for example when
        // hasVersionChanged returned early or never ran.
        if (TextUtils.isEmpty(lastVersionName) || lastVersionCode == 0L) {
            return
        }

        getPrefs().edit().putString(LAST_VERSION_NAME_KEY, lastVersionName)
            .putLong(LAST_VERSION_CODE_KEY, lastVersionCode)
            .apply()
    }

}
