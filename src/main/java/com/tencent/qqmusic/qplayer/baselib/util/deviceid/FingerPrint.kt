/*
 * Produces a device id that stays the same across runs. It checks SharedPreferences first, then a
 * UUID file under the given path. If neither has one, it uses DeviceInfoManager's Q36 value, or
 * uuid when Q36 is empty. A newly found id is saved to preferences, and the file is rewritten on
 * every call. getFingerPrint sets externalDir, so the file helpers do nothing until it has run.
 */
package com.tencent.qqmusic.qplayer.baselib.util.deviceid

import android.annotation.SuppressLint
import android.content.Context
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.ensureFile
import java.io.File
import java.util.UUID

object FingerPrint {

    private const val TAG = "FingerPrint"
    private const val prefsName = "fingerprints"
    private const val fileName = "deviceId"

    private var externalDir: String? = null

    @SuppressLint("HardwareIds")
    private fun getUniqueId(): String {
        val q36Value = DeviceInfoManager.getQ36Value()
        val uuid = DeviceInfoManager.uuid
        QLog.logDebug(TAG, "uniqueId: android id $q36Value, uuid $uuid")
        // Q36 wins. uuid is used only when Q36 is empty.
        return q36Value.ifEmpty {
            uuid
        }
    }

    /**
     * Returns null when no directory is set, the file is missing or empty, or its first line does
     * not parse as a UUID. Parse and IO errors are caught and logged.
     */
    private fun readUuidFromFile(): UUID? {
        val externalDir = externalDir ?: return null
        val file = File(externalDir, fileName)
        if (!file.exists()) return null
        return try {
            file.readLines().firstOrNull()?.let { content ->
                UUID.fromString(content)
            }
        } catch (e: Exception) {
            QLog.logWarn(TAG, "failed to read from external: $file", e)
            null
        }
    }

    private fun writeToExternal(deviceId: String) {
        val externalDir = externalDir ?: return
        val file = File(externalDir, fileName)
        try {
            file.ensureFile()
            file.writeText(deviceId)
        } catch (e: Exception) {
            QLog.logWarn(TAG, "failed to write to external: $file", e)
        }
    }

    fun getFingerPrint(appContext: Context, identityPath: String): String {
        externalDir = identityPath
        val prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        var deviceId = prefs.getString(fileName, null)
        if (deviceId == null) {
            // Falls back to the file and then to getUniqueId only when preferences hold nothing
            // under the key.
            deviceId = readUuidFromFile()?.toString() ?: run {
                getUniqueId()
            }
            prefs.edit().putString(fileName, deviceId).apply()
        }
        // Runs even when the preferences already had an id, so the external file always holds the
        // returned value.
        writeToExternal(deviceId)
        return deviceId
    }
}
