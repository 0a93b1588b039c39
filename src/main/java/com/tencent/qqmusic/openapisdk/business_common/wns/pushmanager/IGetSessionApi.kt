package com.tencent.qqmusic.openapisdk.business_common.wns.pushmanager

import com.tencent.qqmusic.openapisdk.business_common.session.Session

/**
 * Gets a session (user id, session id, user ip) from the server.
 */
interface IGetSessionApi {
    fun requestSession(): Session
}
