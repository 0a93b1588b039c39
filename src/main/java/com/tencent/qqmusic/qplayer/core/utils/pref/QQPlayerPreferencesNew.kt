/*
 * Keeps player settings in one SharedPreferences instance, which is created from the app context
 * in multi-process mode on first access and passed through SimpleMMKV.importPreferences. Every
 * getter and setter uses the instance that call returns. Writes use edit() plus apply(), so they
 * are stored asynchronously. Quality changes are pushed to QualityManage before they are stored,
 * which keeps the manager and the stored value in step.
 */
package com.tencent.qqmusic.qplayer.core.utils.pref

import android.content.Context
import android.content.SharedPreferences
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage
import com.tencent.qqmusiccommon.SimpleMMKV

object QQPlayerPreferencesNew {
    private const val TAG = "QQPlayerPreferencesNew"
    private const val prefsName = "qqmusicplayer"
    private const val preferQualityKey = "preferQuality"
    private const val playModeKey = "playmode"
    private const val lastFolderIdKey = "lastfolderid"
    private const val excellentQualityOpenKey = "keyExcellentQualityOpen"
    private const val galaxyUseSoundEffectKey = "keyGalaxyUseSoundEffect"

    /**
     * Returned by getPreferQuality when nothing is stored, and pushed to QualityManage on clear.
     */
    private const val defaultQuality = 4

    /**
     * Built lazily, so no context is needed until the first read or write; the value kept is the
     * one importPreferences returns, not the raw Android preferences.
     */
    private val preferencesLazy = lazy {
        val context = UtilContext.getContext()
        val preferences =
            context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS)
        SimpleMMKV.importPreferences(prefsName, preferences)
    }
    private val preferences: SharedPreferences
        get() = preferencesLazy.value

    private val sharedPrefs: SharedPreferences
        get() {
            return preferences
        }

    fun isGalaxyUseSoundEffect(): Boolean {
        return sharedPrefs.getBoolean(galaxyUseSoundEffectKey, false)
    }

    fun initialize(context: Context) {
    }

    fun release() {
    }

    fun getPreferQuality(): Int {
        return sharedPrefs.getInt(preferQualityKey, defaultQuality)
    }

    fun setPreferQuality(quality: Int) {
        // 同步更新到QualityManage
        syncQualityToManager(quality)

        // QualityManage has already been updated synchronously at this point, while this stored
        // value lands later through apply().
        sharedPrefs.edit().apply {
            putInt(preferQualityKey, quality)
            apply()
        }
    }

    /**
     * 清除偏好音质设置，恢复默认值
     */
    fun clearPreferQuality() {
        // 同步恢复QualityManage的默认值
        syncQualityToManager(defaultQuality)

        // Removing the key, rather than writing 4, makes getPreferQuality fall back to
        // defaultQuality, so both the manager and later reads see 4.
        sharedPrefs.edit().apply {
            remove(preferQualityKey)
            apply()
        }
        MLog.info(TAG, "clearPreferQuality")
    }

    fun setRestoreLastPlay(enable: Boolean) {
        com.tencent.qqmusic.qplayer.core.enableRestoreLastPlay(enable)
    }

    fun getPlayMode(defaultValue: Int): Int {
        return sharedPrefs.getInt(playModeKey, defaultValue)
    }

    fun setPlayMode(mode: Int) {
        sharedPrefs.edit().apply {
            putInt(playModeKey, mode)
            apply()
        }
    }

    fun getLastFolderId(): Int{
        // 8 is returned when no folder id has been saved.
        return sharedPrefs.getInt(lastFolderIdKey, 8)
    }

    fun setLastFolderId(folderId: Int){
        sharedPrefs.edit().apply {
            putInt(lastFolderIdKey, folderId)
            apply()
        }
    }

    fun isExcellentQualityOpen(): Boolean =
        sharedPrefs.getBoolean(excellentQualityOpenKey, false)

    fun setExcellentQualityOpen(open: Boolean) {
        sharedPrefs.edit().apply {
            putBoolean(excellentQualityOpenKey, open)
            apply()
        }
    }

    fun setGalaxyUseSoundEffect(
        open: Boolean
    ) {
        sharedPrefs.edit().apply {
            putBoolean(galaxyUseSoundEffectKey, open)
            apply()
        }
    }

    fun isPreferHighestQuality(): Boolean {
        // True only when the stored value is exactly 14; an empty store yields defaultQuality 4,
        // and therefore false.
        return getPreferQuality() == 14
    }


    private fun syncQualityToManager(quality: Int) {
        QualityManage.setPreferSongQuality(quality)
    }


}
