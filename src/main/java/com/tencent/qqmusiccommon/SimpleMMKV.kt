/*
 * Sets up one process-wide MMKV store under the app's files directory and hands it out in place of
 * SharedPreferences. The init block first initializes MMKV with a handler that forwards its log
 * lines to MLog, then opens the multi-process "default" instance that every later call shares.
 * Both import methods keep a boolean in that same instance, keyed by the preferences name, so each
 * named SharedPreferences is copied in only once; any throwable leaves the caller with the plain
 * SharedPreferences.
 */
package com.tencent.qqmusiccommon

import android.content.Context
import android.content.SharedPreferences
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVHandler
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext

object SimpleMMKV {
    private const val TAG = "SimpleMMKV"

    /**
     * Declared above init so it is already set when init passes it to initialize and mmkvWithID.
     */
    val mmkvDir = "${UtilContext.getContext().filesDir.absolutePath}/mmkv"
    val mmkv: MMKV

    init {
        MMKV.initialize(UtilContext.getContext(), mmkvDir, null, MMKVLogLevel.LevelDebug, object : MMKVHandler {
            override fun a(logLevel: MMKVLogLevel?, file: String?, line: Int, function: String?, message: String?) {
                val log = "<$file:$line::$function> $message"
                if (logLevel == null) {
                    MLog.info(TAG, "mmkvLog null -> $log")
                } else {
                    when (logLevel) {
                        MMKVLogLevel.LevelDebug -> MLog.debug(TAG, log)
                        MMKVLogLevel.LevelInfo -> MLog.info(TAG, log)
                        MMKVLogLevel.LevelWarning -> MLog.warn(TAG, log)
                        MMKVLogLevel.LevelError -> MLog.error(TAG, log)
                        else -> {

                        }
                    }
                }
            }

            override fun d(): Boolean {
                return true
            }

            // Both b and c answer OnErrorDiscard for any mmapId.
            override fun b(mmapId: String?): MMKVRecoverStrategic {
                return MMKVRecoverStrategic.OnErrorDiscard
            }

            override fun c(mmapId: String?): MMKVRecoverStrategic {
                return MMKVRecoverStrategic.OnErrorDiscard
            }
        })
        // MMKV.initialize must come before this call, which is why both sit in init in this order.
        mmkv = MMKV.mmkvWithID("default", MMKV.MULTI_PROCESS_MODE, null, mmkvDir)
    }

    // Imports the named preferences into MMKV once; falls back to the plain SharedPreferences on failure
    fun openPreferences(context: Context, name: String, mode: Int): SharedPreferences {
        return try {
            // A missing flag reads as false, so the first call for a name imports and sets it;
            // later calls return mmkv directly.
            if (!mmkv.getBoolean(name, false)) {
                MLog.error(TAG, "importFromSharedPreferences $name")
                mmkv.importFromSharedPreferences(context.getSharedPreferences(name, mode))
                mmkv.putBoolean(name, true)
            }
            mmkv
        } catch (e: Throwable) {
            MLog.error(TAG, "")
            context.getSharedPreferences(name, mode)
        }
    }

    /**
     * Same once-only import, but for an already opened SharedPreferences; the exception is logged
     * and that instance is returned unchanged on failure.
     */
    fun importPreferences(name: String, sharedPreferences: SharedPreferences): SharedPreferences {
        return try {
            if (!mmkv.getBoolean(name, false)) {
                MLog.error(TAG, "importFromSharedPreferences $name")
                mmkv.importFromSharedPreferences(sharedPreferences)
                mmkv.putBoolean(name, true)
            }
            mmkv
        } catch (e: Throwable) {
            MLog.errorException(TAG, e)
            sharedPreferences
        }
    }
}
