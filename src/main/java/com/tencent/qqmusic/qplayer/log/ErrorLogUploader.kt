/*
 * Decides whether an error message should trigger an automatic log upload, and limits how often
 * that happens. A substring filter and a sampling rate are loaded from MMKV on first use and
 * replaced through setConfig, which also saves them. uploadLog matches the message against the
 * filter, applies sampling and a one-day gap per filter value, then hands off to LogUploadHelper.
 * An in-memory flag blocks overlapping uploads.
 */
package com.tencent.qqmusic.qplayer.log

import com.tencent.mmkv.MMKV
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusiccommon.SimpleMMKV

object ErrorLogUploader {

    const val TAG = "ErrorLogUploader"

    private val samplingEnabled = Global.isPushEnabled

    private val configKey = "${TAG}"

    private val samplingRateKey = "${configKey}_SAMPLINGRATE"

    // 日志上报的最小间隔（毫秒）
    private const val minUploadIntervalMillis = 24 * 60 * 60 * 1000L

    /**
     * Set before an upload starts and cleared only in the upload callback; while it is true,
     * uploadLog returns early.
     */
    private var uploading = false

    private var config = ""

    private var samplingRate = 0

    private val mmkv: MMKV = SimpleMMKV.mmkv

    init {
        config = mmkv.getString(configKey, "") ?: ""
        samplingRate = mmkv.getInt(samplingRateKey, 0)
    }

    private fun log(txt: String?) {
        if (samplingEnabled) {
            MLog.debug(TAG, txt)
        }
    }

    fun isSampled(sampleRate: Int): Boolean {
        // Passes when the current millisecond count is a multiple of the rate, so a rate of 100
        // lets through about one call in 100.
        return (System.currentTimeMillis() % sampleRate) == 0L
    }

    fun setConfig(config: String, samplingRate: Int) {
        ErrorLogUploader.config = config
        ErrorLogUploader.samplingRate = samplingRate
        mmkv.putString(configKey, config)
        mmkv.putInt(samplingRateKey, samplingRate)
        MLog.debug(TAG, "setErrorUploadLogConfig: $config $samplingRate")
    }

    fun uploadLog(msg: String?) {
        if (msg == null) return
        // A rate of 0 or an empty filter switches uploading off; a negative rate skips sampling,
        // so every matching message qualifies.
        if (samplingRate == 0 || config.isEmpty()) {
            return
        }
        if (uploading) {
            log("isUploading")
            return
        }

        if (config.isNotEmpty() && msg.contains(config)) {

            // 指定期率采样日志上报
            if (samplingRate > 0 && !isSampled(samplingRate)) {
                log("missed samplingRate $samplingRate")
                return
            }

            val currentTime = System.currentTimeMillis()
            // Keyed by the filter's hash, so each filter value keeps its own last-upload time.
            val lastUploadKey = configKey + config.hashCode()

            // 获取上一次上报时间，检查是否满足最小间隔限制
            if (currentTime - mmkv.getLong(lastUploadKey, 0L) <= minUploadIntervalMillis) {
                log("missed MIN_INTERVAL =>$config")
                return
            }

            uploading = true
            MLog.debug(TAG, "uploadLog: $msg")
            // 更新最后一次上报时间
            mmkv.putLong(lastUploadKey, currentTime)
            LogUploadHelper.uploadNow(UtilContext.getApp(), "errCode$config") { ret, zipFilePath, tips ->
                MLog.debug(TAG, "uploadLog ret: $ret $config $tips")
                uploading = false
            }
        }
    }
}
