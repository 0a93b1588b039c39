/*
 * Keeps one shared user-data limits object that starts at its defaults and is replaced whole when
 * updateConfig gets JSON that GsonHelper parses to a non-null object, with keys following the
 * SerializedName names.
 */
package com.tencent.qqmusic.business.userdata

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonHelper

object UserDataMaxConfig {
    private const val TAG = "UserDataMaxConfig"

    @Keep
    data class UserDataMaxConfigData(
        @SerializedName("BATCH_FAV_SONG_NUM")
        val batchFavSongNum: Int = 50,
    )

    private var config = UserDataMaxConfigData()

    fun getConfig() = config

    /**
     * Null, empty or unparsable JSON leaves the current config in place, so callers can pass raw
     * remote values without checking them.
     */
    fun updateConfig(json: String?) {
        if (json.isNullOrEmpty()) {
            return
        }
        val maxDataConfig = GsonHelper.fromJson(json, UserDataMaxConfigData::class.java)
        MLog.i(TAG, "[update] new userMaxDataConfig: $maxDataConfig")
        if (maxDataConfig != null) {
            config = maxDataConfig
        }
    }
}
