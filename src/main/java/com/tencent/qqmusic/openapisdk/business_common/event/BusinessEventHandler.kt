/*
 * Callback that GlobalEventHandler runs for each event; an exception thrown here is logged there
 * and skips the remaining handlers.
 */
package com.tencent.qqmusic.openapisdk.business_common.event

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException

/**
 * 当前类注释:事件处理器接口<p/>
 */
fun interface BusinessEventHandler {
    @Throws(NoImplFoundException::class)
    fun handle(event: BaseBusinessEvent)
}
