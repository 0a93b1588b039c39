/*
 * Transaction event whose code is chosen by the caller, whose tag is fixed to NAME and whose
 * payload comes from extra. Unlike LogEvent and LoginEvent, it always passes true to the base
 * constructor.
 */
package com.tencent.qqmusic.openapisdk.business_common.event.event

import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent

class TransactionEvent(private val eventCode: Int, private val extra: Any? = null) :
    BaseBusinessEvent(true) {

    companion object {
        const val NAME = "Transaction"

        const val CODE_2000 = 2000  // 业务推送
    }

    override val code: Int
        get() = eventCode

    override val data: Any?
        get() = extra

    override val tag: String
        get() = NAME
}
