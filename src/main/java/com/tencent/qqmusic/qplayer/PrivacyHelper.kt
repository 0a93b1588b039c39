/*
 * Supplies the startup privacy-policy text from string resources and stores the policy's
 * last-modified time as a number.
 */
package com.tencent.qqmusic.qplayer

import android.content.Context
import com.tencent.qqmusic.qplayer.logininfo.R
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

object PrivacyHelper {

    var lastModifyTime: Long = 0
        private set

    fun getPrivacyPolicyMessage(context: Context): String {
        return context.getString(R.string.dialog_privacy_policy_msg_start_up)
    }

    fun updateLastModifyTime(time: String?) {
        // A null time stores 0; a non-numeric string makes toLong throw, the exception is logged
        // through MethodCallLogger, and 0 is stored as well.
        runCatching {
            time?.toLong() ?: 0L
        }.onFailure {
            MethodCallLogger.logException(it, "com/tencent/qqmusic/qplayer/PrivacyHelper", "updatePrivacyLastModifyTime")
        }.getOrElse {
            0L
        }.let {
            this.lastModifyTime = it
        }
    }

}
