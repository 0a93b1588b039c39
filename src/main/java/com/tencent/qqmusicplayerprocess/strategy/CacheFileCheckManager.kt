/*
 * Keeps a per-file-id check status in a concurrent map and decides whether a cached audio file's
 * MD5 matches the one the server reports for its key. The status map and the MD5 check do not
 * touch each other, and isCacheFileValid passes straight to the MD5 comparison.
 */
package com.tencent.qqmusicplayerprocess.strategy

import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.module.common.file.MD5Util
import com.tencent.qqmusicsdk.network.utils.CommonRequestUtil
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object CacheFileCheckManager {

    private const val TAG = "CacheFileCheckManager"
    /**
     * Shared across threads; ConcurrentHashMap rejects null keys and values, and the non-null
     * parameter types of putStatus keep both out.
     */
    private val cacheStatuses = ConcurrentHashMap<String, CacheCheckStatus>()

    enum class CacheCheckStatus {
        STATUS_UNKNOWN,
        STATUS_NOT_CHECK,
        STATUS_CHECK_SUCCESS,
        STATUS_CHECK_FAILED
    }

    fun putStatus(fileId: String, status: CacheCheckStatus) {
        cacheStatuses[fileId] = status
    }

    fun getStatus(fileId: String): CacheCheckStatus {
        // Ids with no entry read as STATUS_UNKNOWN; the elvis also covers an entry removed between
        // containsKey and the get.
        return if (cacheStatuses.containsKey(fileId)) cacheStatuses[fileId] ?: CacheCheckStatus.STATUS_UNKNOWN
        else CacheCheckStatus.STATUS_UNKNOWN
    }

    /**
     * Returns true unless the server supplies a non-empty MD5 that differs from the local one.
     * Example: key "a.flac", server MD5 "x" and local "y" give false, while a null key, an mp3 key
     * or a request exception compare the local MD5 with itself and give true.
     */
    fun isCacheMd5Valid(file: File, key: String?): Boolean {
        val md5 = MD5Util.getFileMD5(file)
        var cacheMD5Remote = md5
        // Only non-mp3 keys are checked against the remote MD5
        if (key != null && !key.contains(".mp3")) {
            cacheMD5Remote = ""
            val result = CommonRequestUtil.requestMD5(key)
            if (result.exception != null) {
                MLog.error(
                    TAG,
                    "cacheMD5Validate, requestMD5 exception = ${result.exception}"
                )
                cacheMD5Remote = md5
            } else {
                if (TextUtils.isEmpty(result.serverMd5)) {
                    MLog.error(
                        TAG,
                        "cacheMD5Validate, md5 is empty, headerFields = ${result.headerFields}"
                    )
                }
                result.responseCode?.toInt()
                // A missing server MD5 becomes empty, which the final check accepts as valid.
                cacheMD5Remote = result.serverMd5 ?: ""
            }
        }
        return TextUtils.isEmpty(cacheMD5Remote) || cacheMD5Remote == md5
    }

    fun isCacheFileValid(file: File, key: String?, playArgs: PlayArgs): Boolean {
        return isCacheMd5Valid(file, key)
    }
}
