/*
 * Declares teardown and a check of whether a role id is in session.
 */
package com.tencent.qqmusic.openapisdk.business_common.listentogether

interface AiListenTogetherInner {

    fun destroy()
    fun isInSession(roleId: Long): Boolean
}
