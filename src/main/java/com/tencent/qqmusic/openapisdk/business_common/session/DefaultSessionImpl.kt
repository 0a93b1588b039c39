/*
 * Asks the open API module for a session and turns its nullable reply into a Session whose fields
 * are never null. Along the way it caches the numeric uid as text in SimpleMMKV. Any exception is
 * logged and returns the shared default Session, so callers never see a throw.
 */
package com.tencent.qqmusic.openapisdk.business_common.session

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.wns.pushmanager.IGetSessionApi
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV

/**
 * 这个类用来获取session id
 */
class DefaultSessionImpl : IGetSessionApi {
    private val TAG = "DefaultSessionImpl"

    override fun requestSession(): Session {
        return try {
            val getSession = Global.getOpenApiModule().getSession()
            MLog.info(TAG, "requestSession: $getSession")
            // The uid is written only when the reply has one, so a missing uid leaves any earlier
            // stored value untouched.
            getSession?.session?.uid?.run {
                SimpleMMKV.mmkv.putString("KEY_SESSION_UID", this.toString())
            }
            // Missing parts fall back field by field: no uid gives UnknownUserId, and a missing
            // sid or userIP gives an empty string.
            Session(getSession?.session?.uid?.toString() ?: Session.unknownUserId,
                    getSession?.session?.sid ?: "",
                    getSession?.session?.userIP ?: "")
        } catch (e: Exception) {
            MethodCallLogger.logException(e,
                    "com/tencent/qqmusic/openapisdk/business_common/session/DefaultSessionImpl", "requestSession")
            MLog.errorThrowable(TAG, "", e)
            Session.default
        }
    }
}
